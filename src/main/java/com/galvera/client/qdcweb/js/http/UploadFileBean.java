/*
 * Holds a page's upload request: target URL, headers, multipart field name and local file paths.
 */
package com.galvera.client.qdcweb.js.http;

import java.util.ArrayList;
import java.util.Map;

public class UploadFileBean {
    public String url;
    public Map<String, String> headers;
    public String name;
    public ArrayList<String> filePaths;

}
