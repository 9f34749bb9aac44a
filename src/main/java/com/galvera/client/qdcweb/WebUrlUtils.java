package com.galvera.client.qdcweb;

import android.net.Uri;

import java.util.Map;

public class WebUrlUtils {

    /**
     * Appends the params to the url as a query. For a hash-routed page the query goes after the
     * route, where the page's router reads it.
     */
    public static String appendParams(String url, Map<String, Object> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        String tail = url.contains("#") ? url.substring(url.indexOf('#')) : url;
        char separator = tail.contains("?") ? '&' : '?';
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            builder.append(separator).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return builder.toString();
    }
}
