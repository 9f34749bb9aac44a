/* Stand-in for OkGo: how far a download has come. */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
    public String filePath;
}
