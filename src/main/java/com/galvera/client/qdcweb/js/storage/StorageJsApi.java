/*
 * Gives web page JavaScript persistent key/value storage backed by the set, get, remove and clear
 * calls of JS.SPHelper. Set and get each come in a synchronous form that returns a value and an
 * asynchronous form that answers through a CompletionHandler. Both forms funnel into _setStorage
 * or _getStorage, which use a null handler to mean "return the result". Every entry point parses
 * args as JSON into StorageBean or StoragesBean and rejects a missing key before touching storage.
 * The Activity or Fragment and the QDCWeb are kept from the constructor; getContext resolves a
 * Context from whichever host was given.
 */
package com.galvera.client.qdcweb.js.storage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

/**
 * 存储JS交互类
 */
public class StorageJsApi extends BaseJSApi {
    private static final String TAG = "StorageJsApi";

    /**
     * Only one of activity and fragment is set, depending on which constructor was used; the other
     * stays null.
     */
    private Activity activity;
    private Fragment fragment;
    private QDCWeb qdcWeb;

    public StorageJsApi(Activity activity, QDCWeb qdcWeb) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
    }

    public StorageJsApi(Fragment fragment, QDCWeb qdcWeb) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
    }

    @Override
    public void destory() {
    }

    //-- 下面是JS调用的方法

    /**
     * 缓存数据
     *
     * @param args key, value
     * @return 同步, 直接返回
     */
    @JavascriptInterface
    public Object setStorageSync(Object args) {
        // A null handler makes _setStorage hand its result back as the return value instead of
        // completing a callback.
        return _setStorage(args, null);
    }


    /**
     * 获取缓存数据
     *
     * @param args key
     * @return 缓存的数据
     */
    @JavascriptInterface
    public Object getStorageSync(Object args) {
        return _getStorage(args, null);
    }

    /**
     * 缓存数据
     *
     * @param args   key, value
     * @param handle 异步
     */
    @JavascriptInterface
    public void setStorage(Object args, CompletionHandler handle) {
        _setStorage(args, handle);
    }

    /**
     * 获取缓存数据
     *
     * @param args key
     */
    @JavascriptInterface
    public void getStorage(Object args, CompletionHandler handle) {
        _getStorage(args, handle);
    }


    /**
     * Only the key is validated here; data is stored as given, even if empty. This differs from
     * CacheJsApi.setCache, which also rejects empty data. Success, a format error and an exception
     * all yield an empty string, so the result does not tell the page which one happened.
     */
    public Object _setStorage(Object args, CompletionHandler handler) {
        LogUtil.logError(TAG, "准备 setStorage " + args);
        try {
            StorageBean bean = GsonUtils.buildGson().fromJson(args.toString(), StorageBean.class);
            if (bean == null || TextUtils.isEmpty(bean.getKey())) {
                LogUtil.logError(TAG, "setStorage 失败 格式错误");
                // With a handler the result goes through complete() and null is returned; without
                // one the same result is the return value. This pattern repeats in every branch
                // below.
                if (handler != null) {
                    handler.complete("");
                    return null;
                }
                return "";
            } else {
                JS.SPHelper.set(bean.getKey(), bean.getData());
                LogUtil.logError(TAG, "setStorage 保存成功-->" + bean.getKey() + "--" + bean.getData());
                if (handler != null) {
                    handler.complete("");
                    return null;
                }
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(TAG, "setStorage 失败" + e.getMessage());
            if (handler != null) {
                handler.complete("");
                return null;
            }
            return "";
        }
    }


    /**
     * On success the raw stored string is returned unwrapped. Failures return the output of
     * JsReturnBean.build() with code "-1", so a caller can only tell them apart by the content of
     * the result. A key that was never stored gives the default "".
     */
    public Object _getStorage(Object args, CompletionHandler handler) {
        try {
            LogUtil.logError(TAG, "准备getStorage " + args);
            StorageBean bean = GsonUtils.buildGson().fromJson(args.toString(), StorageBean.class);
            if (bean == null || TextUtils.isEmpty(bean.getKey())) {
                JsReturnBean<?> jsReturnBean = new JsReturnBean<String>("-1", "格式错误: " + args.toString(), "");
                LogUtil.logError(TAG, "getStorage失败 格式错误");
                if (handler != null) {
                    handler.complete(jsReturnBean.build());
                    return null;
                }
                return jsReturnBean.build();
            }
            // The cast assumes the stored value is a String. Any other type throws
            // ClassCastException, which the catch below turns into a "-1" result.
            String json = (String) JS.SPHelper.get(bean.getKey(), "");
            LogUtil.logError(TAG, "getStorage成功,key=" + bean.getKey() + ",data=" + json);
            if (handler != null) {
                handler.complete(json);
                return null;
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            JsReturnBean<?> jsReturnBean = new JsReturnBean<String>("-1", e.getMessage(), "");
            LogUtil.logError(TAG, "getStorage失败" + e.getMessage());
            if (handler != null) {
                handler.complete(jsReturnBean.build());
                return null;
            }
            return jsReturnBean.build();
        }
    }

    /**
     * 删除一个缓存
     */
    @JavascriptInterface
    public void removeStorage(Object args, CompletionHandler handler) {
        try {
            LogUtil.logError(TAG, "准备 clearStorage " + args);
            StorageBean bean = GsonUtils.buildGson().fromJson(args.toString(), StorageBean.class);
            // This method has no synchronous form, so handler is used without a null check. A null
            // handler would make the exception path throw again.
            if (bean == null || TextUtils.isEmpty(bean.getKey())) {
                handler.complete(new JsReturnBean("-1", "格式错误: " + args.toString(), ""));
                LogUtil.logError(TAG, "clearStorage 失败: 格式错误 ");
                return;
            }
            // The key is overwritten with "" rather than removed. A later getStorage therefore
            // returns "", the same as for a key that never existed.
            JS.SPHelper.set(bean.getKey(), "");
            handler.complete(new JsReturnBean("0", "success", ""));
            LogUtil.logError(TAG, "clearStorage 成功: key=" + bean.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean("-1", e.getMessage(), ""));
            LogUtil.logError(TAG, e.getMessage());
            LogUtil.logError(TAG, "clearStorage 失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void removeStorages(Object args, CompletionHandler handler) {
        try {
            LogUtil.logError(TAG, "准备 removeStorages " + args);
            StoragesBean bean = GsonUtils.buildGson().fromJson(args.toString(), StoragesBean.class);
            // A null or empty key list counts as a format error, and nothing is removed.
            if (bean == null || bean.getKeys() == null || bean.getKeys().size() == 0) {
                handler.complete(new JsReturnBean("-1", "格式错误: " + args.toString(), ""));
                LogUtil.logError(TAG, "clearStorage 失败: 格式错误 ");
                return;
            }

            // Unlike removeStorage, each listed key is removed outright through remove. Every key
            // is processed before the single success answer.
            for (String key : bean.getKeys()) {
                JS.SPHelper.remove(key);
            }
            handler.complete(new JsReturnBean("0", "success", ""));
            LogUtil.logError(TAG, "removeStorages 成功: key=" + bean.getKeys());
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean("-1", e.getMessage(), ""));
            LogUtil.logError(TAG, e.getMessage());
            LogUtil.logError(TAG, "removeStorages 失败: " + e.getMessage());
        }
    }

    /**
     * 获取所有缓存的版本号
     */
    @JavascriptInterface
    public void getWebStorageVersion(CompletionHandler handler) {
        // Always answers code "0" with a fixed text in the data field, and takes no args.
        handler.complete(new JsReturnBean("0", "sucess", "暂未实现"));
    }


    /**
     * 清除所有缓存
     */
    @JavascriptInterface
    public void clearWebStorage(Object args, CompletionHandler handler) {
        try {
            LogUtil.logError(TAG, "正在 clearWebStorage...");
            // Removes every key through clear, whatever args holds. Exceptions are answered with
            // "-1" but, unlike the other methods, are not passed to LogUtil.
            JS.SPHelper.clear();
            LogUtil.logError(TAG, " clearWebStorage 成功...");
            handler.complete(new JsReturnBean("0", "success", ""));
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(new JsReturnBean("-1", e.getMessage(), ""));
        }
    }


    @JavascriptInterface
    public void clearWebResource(Object args, CompletionHandler handler) {

    }

    /**
     * Prefers the Activity. For a Fragment it returns the host Activity, which
     * Fragment.getActivity gives as null while the fragment is not attached.
     */
    private Context getContext() {
        if (activity != null) {
            return activity;
        }
        if (fragment != null) {
            return fragment.getActivity();
        }
        return null;
    }
}
