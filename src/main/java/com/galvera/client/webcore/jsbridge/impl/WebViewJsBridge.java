/*
 * Connects one WebView with its page scripts in both directions. Calls from native go through a
 * WebViewJsCaller built in the constructor, which turns a function name and JSON arguments into
 * script and runs it. Objects the page may call are handed to a registry that is only created on
 * the first registration, using the security type chosen at construction. Structured messages are
 * packed into a JsBridgeMessage and serialised with Gson into one JSON argument. This covers both
 * the default callByNative call and replies to a callback the page named.
 */
package com.galvera.client.webcore.jsbridge.impl;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.galvera.client.webcore.jsbridge.JsBridge;
import com.galvera.client.webcore.jsbridge.JsBridgeMessage;
import com.galvera.client.webcore.jsbridge.JsCallAndroidInterface;
import com.galvera.client.webcore.jsbridge.api.JsCaller;
import com.galvera.client.webcore.jsbridge.api.JsInterfaceRegistry;
import com.galvera.client.webcore.security.SecurityType;
import com.galvera.client.webcore.utils.WebLogUtils;
import com.galvera.client.webcore.view.InjectJsWebView;

import java.util.Map;

public class WebViewJsBridge implements JsBridge {
    public static final String TAG = "b";

    /**
     * Global page function that androidCallJsDefaultFunction always targets.
     */
    public static final String CALL_BY_NATIVE = "callByNative";

    private WebView webView;
    private JsCaller jsCaller;
    private JsInterfaceRegistry callRegistry;
    /**
     * May be null until getRegistry replaces it with STRICT_CHECK.
     */
    private SecurityType securityType;

    public WebViewJsBridge(WebView webView, SecurityType securityType) {
        this.webView = webView;
        this.securityType = securityType;
        this.jsCaller = WebViewJsCaller.create(webView);
    }

    /**
     * Builds the registry once, on first use; a null security type falls back to STRICT_CHECK
     * before the factory is called.
     */
    private JsInterfaceRegistry getRegistry() {
        if (callRegistry == null) {
            if (securityType == null) {
                securityType = SecurityType.STRICT_CHECK;
            }
            callRegistry = JsInterfaceRegistryFactory.create(webView, securityType);
        }
        return callRegistry;
    }

    public WebViewJsBridge(WebView webView) {
        this(webView, null);
    }

    /**
     * 注入js
     *
     * @param js
     */
    @Override
    public void addInjectJavaScript(String js) {
        if(this.webView==null)
            return;
        // An InjectJsWebView keeps the script to inject itself. Any other WebView receives it
        // straight through loadUrl, so there it must be a loadable string such as a javascript:
        // URL.
        if (this.webView instanceof InjectJsWebView) {
            InjectJsWebView webView1 = (InjectJsWebView) webView;
            webView1.addInjectJavaScript(js);
        }else{
            this.webView.loadUrl(js);
        }
    }

    /**
     * js调用Android
     * 规则根据  securityType 来定
     */
    @Override
    public void addJsCallAndroidInterface(String objectName, JsCallAndroidInterface object) {
        getRegistry().addInterface(objectName, object);
    }

    /**
     * 添加多个，调用的时候可以根据名字判断
     *
     * @param jsInterfaces
     */
    @Override
    public void addJsCallAndroidInterfaces(Map<String, Object> jsInterfaces) {
        getRegistry().addInterfaces(jsInterfaces);
    }


    /**
     * Android 主动调用js方法
     */
    @Override
    public void androidCallJs(String js) {
        // Fire-and-forget: the script runs without a result callback.
        if (jsCaller == null)
            return;
        jsCaller.callJs(js);
    }

    /**
     * Android 主动调用js方法并回调
     *
     * @param js
     * @param callback
     */
    @Override
    public void androidCallJsBack(String js, final ValueCallback<String> callback) {
        if (jsCaller == null)
            return;
        jsCaller.callJsBack(js, callback);
    }

    /**
     * <p>
     * 调用js预先设置的全局方法 callByNative
     *
     * @param module
     * @param action
     * @param map
     * @param callback
     */
    @Override
    public void androidCallJsDefaultFunction(String module, String action, final Map map, ValueCallback<String> callback) {
        if (jsCaller == null)
            return;
        // Both names are required; the map is not checked and may be null.
        if (TextUtils.isEmpty(module)|| TextUtils.isEmpty(action)){
            WebLogUtils.e(TAG,"String module, String action, String map  has null");
            return;
        }
        JsBridgeMessage bridgeMessage =new JsBridgeMessage();
        bridgeMessage.setModule("" + module);
        bridgeMessage.setAction("" + action);
        bridgeMessage.setMap(map);
        // For example, module "user", action "login" and a map {id=1} become one JSON object
        // carrying those three values. That object is passed as the sole argument of callByNative,
        // and the page's return value reaches callback.
        String json = new Gson().toJson(bridgeMessage);

        jsCaller.callJsFunctionBack(CALL_BY_NATIVE, callback, json);
    }


    /**
     * Android 主动调用js方法
     *
     * @param method     方法名
     * @param jsonParams 参数必须是json格式字符串类型
     */
    @Override
    public void androidCallJsFunction(String method, String... jsonParams) {
        if (jsCaller == null)
            return;
        jsCaller.callJsFunction(method, jsonParams);
    }

    /**
     * Android 主动调用js方法
     *
     * @param method     方法名
     * @param callback
     * @param jsonParams 参数必须是json格式字符串
     */
    @Override
    public void androidCallJsFunctionBack(String method, ValueCallback<String> callback, String... jsonParams) {
        if (jsCaller == null)
            return;
        // Below KitKat this does nothing at all, so the callback is never called there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            jsCaller.callJsFunctionBack(method, callback, jsonParams);
        }
    }

    /**
     * js回调接口
     * @param callbackFuncName
     * @param module
     * @param action
     * @param map
     */
    @Override
    public void jsCallAndroidBackFunction(String callbackFuncName, String module, String action, Map map) {
        // Answers a page request by calling the function it named in callbackFuncName with the
        // message JSON; no result comes back to native.
        if (jsCaller == null)
            return;
        if (TextUtils.isEmpty(callbackFuncName)|| TextUtils.isEmpty(module)|| TextUtils.isEmpty(action)){
            WebLogUtils.e(TAG,"callbackFuncName ,String module, String action, String map  has null");

            return;
        }
        JsBridgeMessage bridgeMessage =new JsBridgeMessage();
        bridgeMessage.setModule(  module);
        bridgeMessage.setAction(  action);
        bridgeMessage.setMap(map);
        String json=new Gson().toJson(bridgeMessage);
        jsCaller.callJsFunction( callbackFuncName,json);
    }

}
