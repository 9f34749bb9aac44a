/*
 * A fragment base that builds its QDCWeb on demand: subclasses give the parent view, the url and
 * the debug flag, and may replace the clients.
 */
package com.galvera.client.qdcweb.web.base;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.galvera.client.webcore.QDCWeb;

/**
 * A fragment that shows one web page in a QDCWeb.
 */
public abstract class BaseQDCWebFragment extends Fragment {
    protected QDCWeb mQDCWeb;

    public abstract ViewGroup getQDCWebParent();

    protected abstract String getUrl();

    protected abstract boolean getWebDebug();

    public abstract void OnBeforeLoadUrlListener(WebView view, String url);

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient();
    }

    protected WebViewClient getWebViewClient() {
        return new WebViewClient();
    }

    /**
     * Builds the page's WebView with its bridge, then loads the url.
     */
    protected void buidQDCWeb() {
        // Needs an attached fragment, since getActivity() is null otherwise, and a parent ready to
        // take the WebView.
        mQDCWeb = new QDCWeb(getActivity(), getQDCWebParent(), getWebViewClient(), getWebChromeClient(), getWebDebug());
        // The hook sees the configured WebView before loading, so cookies or settings it applies
        // take effect for this url. getUrl is called again below, so it should give the same
        // answer both times.
        OnBeforeLoadUrlListener(mQDCWeb.getWebView(), getUrl());
        mQDCWeb.loadUrl(getUrl());
    }

    public QDCWeb getQDCWeb() {
        return mQDCWeb;
    }
}
