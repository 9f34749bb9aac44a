/*
 * Creates a WebView with JavaScript, DOM storage and file access enabled, attaches the JS bridge,
 * and adds the view so it fills its parent. Callers then load urls and step back through its
 * history.
 */
package com.galvera.client.webcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvera.client.webcore.jsbridge2.QDCJSBridge2;

/**
 * Holds a page's WebView and the bridge that pages call native code through.
 */
public class QDCWeb {
    private final WebView webView;
    private final QDCJSBridge2 jsBridge2 = new QDCJSBridge2();

    @SuppressLint("SetJavaScriptEnabled")
    public QDCWeb(Context context, ViewGroup parent, WebViewClient webViewClient, WebChromeClient webChromeClient, boolean debug) {
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // This switch is static and applies to every WebView in the process, so the last QDCWeb
        // built decides it.
        WebView.setWebContentsDebuggingEnabled(debug);
        // A null client is replaced so that link clicks load inside this WebView rather than
        // leaving it for another app.
        webView.setWebViewClient(webViewClient == null ? new WebViewClient() : webViewClient);
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        // The bridge is set up before the view is attached and before any url loads, so the first
        // page can already call it.
        jsBridge2.init(webView);
        parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public QDCJSBridge2 getJsBridge2() {
        return jsBridge2;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Goes back in the page's history; false when there is nothing to go back to.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
