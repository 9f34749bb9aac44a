package com.galvera.client.qdcweb.js.http;

/** The socket a page connects to. */
public class WSRequestBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
