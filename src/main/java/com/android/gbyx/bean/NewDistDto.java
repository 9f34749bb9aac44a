/*
 * Holds one configuration name, read-only, which may be null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class NewDistDto implements Serializable {

    private String configName;

    public String getConfigName() {
        return configName;
    }
}
