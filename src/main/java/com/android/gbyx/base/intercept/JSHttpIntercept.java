/*
 * Adds the stored login token and a fixed platform tag to the headers of each HTTP request the web
 * page sends through the bridge, then lets the request go on; interceptResult only returns false.
 */
package com.android.gbyx.base.intercept;

import android.webkit.WebView;

import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.qdcweb.js.http.HttpRequestBean;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.tencent.mmkv.MMKV;

/**
 * JSHttpIntercept 处理js发起的网络请求拦截器
 */
public class JSHttpIntercept implements JSInterceptor<HttpRequestBean, String>  {
    private WebView webview;
    private String TAG=JSHttpIntercept.class.getSimpleName();

    public JSHttpIntercept() {

    }

    public JSHttpIntercept(WebView webview) {
        this.webview = webview;
    }

    /**
     * 此处可以拦截到http请求信息，并进行修改
     *
     * @param request
     * @return 返回true表示不在执行接下来的网络请求，否则继续执行用户的正常请求
     */
    @Override
    public synchronized boolean interceptRequest(HttpRequestBean request, CompletionHandler completionHandler) {
        //修改请求头，带上登录token及平台类型
        MMKV mmkv = MMKV.mmkvWithID("gbyx");
        // The header map is changed in place. The token is read from the MMKV store "gbyx" on
        // every call and falls back to an empty string, so the header is sent even when no token
        // is stored.
        request.getHeader().put("X-Access-Token",
                mmkv.decodeString("gbyx_token", "")
        );
        request.getHeader().put("platformType", "h5_");
        // Returning false lets the request continue with the edited headers.
        return false;
    }

    /**
     * js调用app后，此处可以拿到app的返回结果，并进行处理
     *
     * @param response
     * @return
     */

    @Override
    public boolean interceptResult(String response, CompletionHandler completionHandler) {
        return false;
    }

}
