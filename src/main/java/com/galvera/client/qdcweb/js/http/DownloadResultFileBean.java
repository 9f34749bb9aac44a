package com.galvera.client.qdcweb.js.http;

/** A download's answer: the HTTP status and where the file was saved. */
public class DownloadResultFileBean {
    public int statusCode;
    public String tempFilePath;
}
