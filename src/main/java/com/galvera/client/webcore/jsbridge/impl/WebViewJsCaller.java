/*
 * Runs script in a WebView on the main thread, building calls from a function name and JSON-string
 * arguments. Every public entry ends in callJsBack. That method moves to the main thread when
 * needed and then chooses evaluateJavascript or loadUrl by Android version.
 */
package com.galvera.client.webcore.jsbridge.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galvera.client.webcore.JsParamsUtils;
import com.galvera.client.webcore.jsbridge.api.JsCaller;
import com.galvera.client.webcore.utils.WebLogUtils;

public class WebViewJsCaller implements JsCaller {

    public static final String TAG = "a";
    private WebView webView;

    /**
     * Bound to the main looper, so scripts queued from other threads run on the thread WebView
     * expects.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    WebViewJsCaller(WebView webView) {
        this.webView = webView;
    }


    public static JsCaller create(WebView webView) {
        return new WebViewJsCaller(webView);
    }

    private void postToMain(final String js, final ValueCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Re-enters callJsBack, which now passes the thread check and runs the script.
                callJsBack(js, callback);
            }
        });
    }

    private void evaluateJs(String call, final ValueCallback<String> callback) {
        webView.evaluateJavascript(call, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The callback is optional; a null one just drops the result.
                if (callback != null) {
                    callback.onReceiveValue(value);
                }
            }
        });
    }

    private void loadUrlJs(String js) {
        webView.loadUrl(js);//  android  4.4 以下使用 loadUrl 执行
    }


    /**
     * 执行 js方法
     *
     * @param js
     * @param callback
     */
    @Override
    public void callJsBack(String js, final ValueCallback<String> callback) {
        //非主线程时切换到主线程执行
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            postToMain(js, callback);
            return;
        }

        // loadUrl returns no result, so below KitKat the callback is never invoked and the script
        // needs its javascript: prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJs(js, callback);
        } else {
            loadUrlJs(js);
        }
        WebLogUtils.e("callJs-->", "js:" + js + "callback:" + callback);

    }


    @Override
    public void callJsNoArgs(String objFunc) {
        // The null array takes the no-argument branch, producing objFunc().
        callJsFunction(objFunc, (String[]) null);
    }

    @Override
    public void callJs(String js) {
        callJsBack(js, null);
    }

    /**
     * 执行js方法带回调的。
     *
     * @param method     方法名
     * @param callback
     * @param jsonParams 参数必须是json格式字符串类型
     */
    @Override
    public void callJsFunctionBack(String method, ValueCallback<String> callback, String... jsonParams) {
        final StringBuilder builder = new StringBuilder();
        builder.append("javascript:" + method);
        // For example, method "show" with no arguments gives "javascript:show()"; with arguments,
        // the text joined by JsParamsUtils goes between the parentheses.
        if (jsonParams == null || jsonParams.length == 0) {
            builder.append("()");
        } else {
            builder.append("(");
            builder.append(JsParamsUtils.joinParams(jsonParams));
            builder.append(")");
        }
        final String js = builder.toString();

        callJsBack(js, callback);

    }


    /**
     * Same as callJsFunctionBack without a result callback.
     */
    @Override
    public void callJsFunction(String fun, String... jsonParams) {
        callJsFunctionBack(fun, null, jsonParams);
    }


    /**
     * 不执行任何操作
     *
     * @param jsCode
     */
    @Override
    public void injectJs(String jsCode) {
    }
}
