package com.galvera.client.webcore.jsbridge;

import android.webkit.ValueCallback;

import java.util.Map;

/**
 * Contract for two-way calls between native code and page JavaScript: registering objects the page
 * can call, injecting scripts, and running script either with a result callback or with none.
 */
public interface JsBridge {
    /**
     * Bridge contract version, shared as a constant by every implementation and caller.
     */
    String VERSION = "1.0.0";

    /**
     * 添加，要给js注入的interface（函数）
     */
    void addJsCallAndroidInterface(String interfaceName, NativeCallHandler interfaceObj);

    /**
     * 添加，要给js注入的interfaces（函数）
     */
    void addJsCallAndroidInterfaces(Map<String, Object> map);

    /**
     * 注入js脚本
     */
    void addInjectJavaScript(String scriptName);


    /**
     * 执行一个javascript语句，void返回
     */
    void androidCallJsFunction(String jsMethodName, String... args);


    /**
     * 回调回去js调用req的方法
     */
    void androidCallJsFunctionBack(String callbackId, ValueCallback<String> callback, final String... args);

    /**
     * 执行一个javascript语句，value返回
     */
    void androidCallJsBack(String script, ValueCallback<String> callback);

    /**
     * 直接执行一个js语句
     */
    void androidCallJs(String script);



    /**
     * @param module   模块标识，保持和页面同步
     * @param action   模块的行为定义
     * @param params   参数
     * @param callback 返回页面后需要执行的回调函数的名称
     */
    void androidCallJsDefaultFunction(String module, String action, Map params, ValueCallback<String> callback);

    /**
     * 设置页面回调方法
     *
     * @param pageBackModule 回调的module
     * @param pageBackAction 回调的action
     * @param pageBackParams  参数
     */
    void jsCallAndroidBackFunction(String pageBackModule, String pageBackAction, String callbackFunc, Map pageBackParams);

}
