/*
 * Hands the listener one page message, split into module, action, parameters and callback name.
 */
package com.galvera.client.webcore.jsbridge.api;

import java.util.Map;

/**
 * js方法交互监听
 */
public interface JsMessageListener {

    void onMessage(String module, String action, Map<String, Object> map, String callBackFun);
}
