/*
 * A list of storage keys; null when none were set.
 */
package com.galvera.client.qdcweb.js.storage;

import java.util.List;

public class StoragesBean {
    private List<String> keys;

    public List<String> getKeys() {
        return keys;
    }
}
