/*
 * Implements the bridge's interceptor contract for HTTP request beans with string results. Both
 * hooks return false and never call the completion handler, so no request or result is acted on
 * here.
 */
package com.galvera.android.component.web.intercept;

import android.webkit.WebView;

import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.qdcweb.js.http.HttpRequestBean;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

public class JSHttpIntercept implements JSInterceptor<HttpRequestBean,String> {

    private String TAG = JSHttpIntercept.class.getSimpleName();
    private WebView webview;

    public JSHttpIntercept() {

    }

    public JSHttpIntercept(WebView webView) {
        this.webview = webView;
    }

    @Override
    public synchronized boolean interceptRequest(HttpRequestBean request, CompletionHandler handler) {
        return false;
    }

    @Override
    public boolean interceptResult(String result, CompletionHandler handler) {
        return false;
    }
}
