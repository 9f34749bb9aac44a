/*
 * Holds a single file path string, read-only, possibly null.
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class OpenFileDto implements Serializable {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
