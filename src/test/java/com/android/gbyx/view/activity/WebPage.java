package com.android.gbyx.view.activity;

import static com.android.gbyx.TestBackend.await;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galvera.client.webcore.QDCWeb;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * The page side of the bridge, as the page's script uses it: calls go through the WebView's
 * "_dsbridge" interface, and answers are read from the script the bridge evaluates back.
 */
public final class WebPage {
    private static int callbacks;
    public final WebView webView;

    private WebPage(QDCWeb web) {
        this.webView = web.getWebView();
        invoke("_dsb.dsinit", "null", "init");
    }

    public static WebPage of(com.galvera.client.qdcweb.web.base.BaseQDCWebActivity activity) {
        return new WebPage(activity.getQDCWeb());
    }

    public static WebPage of(com.galvera.client.qdcweb.web.base.BaseQDCWebFragment fragment) {
        return new WebPage(fragment.getQDCWeb());
    }

    /** Calls a method the way the page does; answers what the call returns at once. */
    public String call(String method, String data) {
        return invoke(method, data, "cb" + (++callbacks));
    }

    /** Calls an asynchronous method and waits for the answer that the bridge hands to the page. */
    public String answer(String method, String data) {
        String callback = "cb" + (++callbacks);
        invoke(method, data, callback);
        String[] answer = new String[1];
        await(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (answer[0] == null && js != null && js.startsWith(callback + "(")) {
                answer[0] = js;
            }
            return answer[0] != null;
        });
        String js = answer[0];
        String json = js.substring(callback.length() + 1, js.indexOf(".data);"));
        try {
            Object value = new JSONObject(json).opt("data");
            return value == null ? null : value.toString();
        } catch (Exception e) {
            throw new IllegalStateException(js, e);
        }
    }

    private String invoke(String method, String data, String callback) {
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        try {
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            call.setAccessible(true);
            return (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"" + callback + "\"}");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
