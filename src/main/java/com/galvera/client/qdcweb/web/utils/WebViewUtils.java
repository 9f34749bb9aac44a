package com.galvera.client.qdcweb.web.utils;

import android.view.ViewParent;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewUtils {

    /**
     * Lets the WebView keep drawing while its window animates, so a page shown in a pager does
     * not stay blank during the switch. Ignored where the view root has no such switch.
     */
    public static void setDrawDuringWindowsAnimating(WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent root = webView.getRootView().getParent();
        if (root == null) {
            return;
        }
        try {
            Method method = root.getClass().getDeclaredMethod("setDrawDuringWindowsAnimating", boolean.class);
            method.setAccessible(true);
            method.invoke(root, true);
        } catch (Exception ignored) {
        }
    }
}
