package com.galvera.client.qdcweb.js.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A page's request: url, method, headers, data (an object for JSON or form), a text body, and
 * whether it travels encrypted. The header map always exists, so interceptors can add to it.
 */
public class HttpRequestBean {
    private String url;
    private String method;
    private Map<String, String> header = new HashMap<>();
    private Object data;
    private String body;
    private boolean encryption;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header == null ? new HashMap<>() : new HashMap<>(header);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    @Override
    public String toString() {
        return "HttpRequestBean{url='" + url + "', method='" + method + "', header=" + header + ", data=" + data + ", encryption=" + encryption + "}";
    }
}
