package com.galvera.client.qdcweb.web.base;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvera.client.qdcweb.R;
import com.galvera.client.webcore.QDCWeb;

/**
 * An activity that shows one web page in a QDCWeb. Subclasses give the layout, where the page
 * goes and which url it loads.
 */
public abstract class BaseQDCWebActivity extends AppCompatActivity {
    protected QDCWeb mQDCWeb;
    protected View toolbar;
    protected TextView tbTitle;

    public abstract int getLayout();

    public abstract void initWebToolbar();

    protected abstract ViewGroup getQDCWebParent();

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
    protected void buildQDCWeb() {
        mQDCWeb = new QDCWeb(this, getQDCWebParent(), getWebViewClient(), getWebChromeClient(), getWebDebug());
        OnBeforeLoadUrlListener(mQDCWeb.getWebView(), getUrl());
        mQDCWeb.loadUrl(getUrl());
    }

    public QDCWeb getQDCWeb() {
        return mQDCWeb;
    }

    /**
     * Takes the layout's toolbar and title, if it has them.
     */
    public void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        tbTitle = findViewById(R.id.toolbar_title);
    }

    public View getWebToolbar() {
        return toolbar;
    }

    public void setToolbarTitle(String title) {
        if (tbTitle != null) {
            tbTitle.setText(title);
        }
    }
}
