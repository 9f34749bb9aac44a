/*
 * Keeps a process-wide, in-memory string cache that web page JavaScript can write to, read from
 * and clear through bridge calls. The map is static, so every instance of this class, and any
 * native code that calls getJsCacheMap, works on the same entries. Nothing here writes them to
 * disk. setCache, getCache and clearCache parse the args text as JSON into a StorageBean with Gson
 * and check the key before they touch the map. clearAllCache ignores its args. Each call answers
 * through its CompletionHandler with a JsReturnBean whose code is "0" on success and "-1" on a
 * format error or exception.
 */
package com.galvera.client.qdcweb.js.storage;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * webview缓存API
 */
public class CacheJsApi {

    private static final String TAG = "CacheJsApi";
    //缓存
    private static ConcurrentHashMap<String, String> jsCacheMap = new ConcurrentHashMap<String, String>();

    /**
     * Returns the live map itself, so changes made by the caller are seen by later JavaScript
     * calls and the other way round.
     */
    public static ConcurrentHashMap<String, String> getJsCacheMap() {
        return jsCacheMap;
    }

    @JavascriptInterface
    public void setCache(Object args, CompletionHandler handler) {
        try {
            StorageBean bean = GsonUtils.buildGson().fromJson(args.toString(), StorageBean.class);
            // Both key and data must be non-empty. TextUtils.isEmpty also catches null, so put
            // never receives a null.
            if (bean == null || TextUtils.isEmpty(bean.getKey()) || TextUtils.isEmpty(bean.getData())) {
                handler.complete(new JsReturnBean("-1", "格式错误: " + args.toString(), ""));
                return;
            }
            // A second setCache with the same key replaces the earlier value.
            jsCacheMap.put(bean.getKey(), bean.getData());
            handler.complete(new JsReturnBean("0", "", ""));
        } catch (Exception e) {
            e.printStackTrace();
            // A null args (NullPointerException from toString) or malformed JSON from Gson ends
            // here. The exception message may be null.
            handler.complete(new JsReturnBean("-1", e.getMessage(), ""));
            LogUtil.logError(TAG, e.getMessage());
        }
    }


    @JavascriptInterface
    public void getCache(Object args, CompletionHandler handler) {
        try {
            StorageBean bean = GsonUtils.buildGson().fromJson(args.toString(), StorageBean.class);
            if (bean == null || TextUtils.isEmpty(bean.getKey())) {
                handler.complete(new JsReturnBean("-1", "格式错误: " + args.toString(), ""));
                return;
            }
            // A key that was never set yields null, which is still reported with code "0".
            String json = jsCacheMap.get(bean.getKey());
            JsReturnBean<String> jsReturnBean = new JsReturnBean<String>("0", "sucess", json);
            // Unlike the other methods, getCache completes with the bean already serialized to a
            // JSON string rather than the bean object.
            handler.complete(GsonUtils.buildGson().toJson(jsReturnBean));
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean("-1", e.getMessage(), ""));
            LogUtil.logError(TAG, e.getMessage());
        }
    }


    @JavascriptInterface
    public void clearCache(Object args, CompletionHandler handler) {
        try {
            StorageBean bean = GsonUtils.buildGson().fromJson(args.toString(), StorageBean.class);
            if (bean == null || TextUtils.isEmpty(bean.getKey())) {
                handler.complete(new JsReturnBean("-1", "格式错误: " + args.toString(), ""));
                return;
            }
            jsCacheMap.remove(bean.getKey());
            handler.complete(new JsReturnBean("0", "sucess", ""));
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean("-1", e.getMessage(), ""));
            LogUtil.logError(TAG, e.getMessage());
        }
    }


    @JavascriptInterface
    public void clearAllCache(Object args, CompletionHandler handler) {
        try {
            // Neither a key nor data is needed: the whole map is cleared.
            jsCacheMap.clear();
            handler.complete(new JsReturnBean("0", "", ""));
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean("-1", e.getMessage(), ""));
            LogUtil.logError(TAG, e.getMessage());
        }
    }
}
