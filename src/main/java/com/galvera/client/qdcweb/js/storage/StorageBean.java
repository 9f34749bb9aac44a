/*
 * A storage key and the text stored, or to be stored, under it.
 */
package com.galvera.client.qdcweb.js.storage;

public class StorageBean {
    private String key;
    private String data;

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
