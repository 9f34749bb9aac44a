/* Stand-in for OkGo: the media types of request bodies. */
package com.lzy.okgo.model;

import okhttp3.MediaType;

public class HttpParams {
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
}
