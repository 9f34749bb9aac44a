/*
 * Copies cookies from one url to another through the WebView CookieManager.
 */
package com.galvera.client.qdcweb.web.utils;

import android.text.TextUtils;
import android.webkit.WebView;

public class CookieManager {

    /**
     * Gives the page the session cookies that were set for syncSessionUrl.
     */
    public static void synOkHttp2WebCookie(WebView view, String syncSessionUrl, String url) {
        if (TextUtils.isEmpty(syncSessionUrl) || TextUtils.isEmpty(url)) {
            return;
        }
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookies = cookieManager.getCookie(syncSessionUrl);
        if (!TextUtils.isEmpty(cookies)) {
            // Cookie text "a=1; b=2" becomes two setCookie calls, with "a=1" and "b=2", each
            // stored for url.
            for (String cookie : cookies.split(";")) {
                cookieManager.setCookie(url, cookie.trim());
            }
            // Flushes so the copied cookies reach storage.
            cookieManager.flush();
        }
    }
}
