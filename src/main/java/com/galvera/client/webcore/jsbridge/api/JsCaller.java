package com.galvera.client.webcore.jsbridge.api;

import android.webkit.ValueCallback;

/**
 * <p>
 * 执行js方法
 */

public interface JsCaller {

    /**
     * 执行js方法
     *
     * @param js
     */
    public void callJs(String js);

    /**
     * 执行js方法带回调的。
     *
     * @param js
     */
    public void callJsBack(String js, ValueCallback<String> callback);

    /**
     * 执行js方法带回调的。
     *
     * @param fun        方法名
     * @param callback
     * @param jsonParams 参数必须是json格式字符串类型
     */
    public void callJsFunctionBack(String fun, ValueCallback<String> callback, String... jsonParams);

    /**
     * 执行js方法
     *
     * @param fun        方法名
     * @param jsonParams 参数必须是json格式字符串类型
     */
    public void callJsFunction(String fun, String... jsonParams);

    /**
     * 无参执行js方法
     *
     * @param objFunc 方法名
     */
    void callJsNoArgs(String objFunc);


    public void injectJs(String jsCode);
}
