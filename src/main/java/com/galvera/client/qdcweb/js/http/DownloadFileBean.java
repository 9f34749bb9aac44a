/*
 * Holds a page's download request as Gson parses it from JSON: URL, method, headers, data and file
 * path.
 */
package com.galvera.client.qdcweb.js.http;

import java.util.Map;

public class DownloadFileBean {
    public String url;
    public Map<String, Object> data;
    public String filePath;
    public String method;
    public Map<String, String> headers;
}
