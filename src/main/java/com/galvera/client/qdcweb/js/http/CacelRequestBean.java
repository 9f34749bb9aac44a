package com.galvera.client.qdcweb.js.http;

import java.util.List;

/** The urls whose requests a page cancels. */
public class CacelRequestBean {
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }
}
