/*
 * Wraps an int code and a nested result whose only property is a file path string; callers reach
 * the path through getData().getFilePath().
 */
package com.android.gbyx.bean;

import java.io.Serializable;

public class DownloadResultFileDto implements Serializable{

    private int code;
    /**
     * Starts null, so getData().getFilePath() throws NullPointerException until data has been set.
     */
    private DownloadResult data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DownloadResult getData() {
        return data;
    }

    public void setData(DownloadResult data) {
        this.data = data;
    }

    public static class DownloadResult {

        private String filePath;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
