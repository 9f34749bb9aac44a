package com.galvera.client.qdcweb.js.media;

/** The media a page plays: a url, or a local file. */
public class PlayMediaBean {
    private String url;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
