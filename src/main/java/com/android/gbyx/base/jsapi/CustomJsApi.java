/*
 * Bridge methods the web page calls on an activity or fragment host. The login calls do no work
 * themselves: they post plain string events on the default EventBus from the main thread, so
 * subscribers elsewhere in the app act on them. makeNFCCall only raises the static jumpUpdateCard
 * flag once a host activity is reachable. reportError forwards page errors to CrashReport.
 * getContext resolves the host activity and prefers a directly held activity over a fragment.
 */
package com.android.gbyx.base.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.galvera.android.base.utils.JsonUtils;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsApi extends BaseJSApi {

    /**
     * Each constructor sets only one of activity and fragment and leaves the other null;
     * getContext depends on this to find the host.
     */
    private Activity activity;
    private Fragment fragment;
    private QDCWeb qdcWeb;
    private static final String TAG = "CustomJsApi";
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION = 35;
    private CompletionHandler rtmpHandler;

    /**
     * 创建
     * @param activity
     * @param qdcWeb
     */
    public CustomJsApi(Activity activity, QDCWeb qdcWeb) {
        this.activity = activity;
        this.qdcWeb = qdcWeb;
    }

    /**
     * 创建
     * @param fragment
     * @param qdcWeb
     */
    public CustomJsApi(Fragment fragment, QDCWeb qdcWeb) {
        this.fragment = fragment;
        this.qdcWeb = qdcWeb;
    }

    private static final String JS_ACTION_RTMP_CLOSE = "onRtmpClose";

    /**
     * 退出登录
     * @param params
     * @param completionHandler
     */
    @JavascriptInterface
    public void doLoginOut(Object params, CompletionHandler completionHandler) {
        // Only the event "doLoginOut" is posted, on the main thread. params and completionHandler
        // are ignored, so the page gets no reply.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post("doLoginOut");
            }
        });
    }

    /**
     * 跳转到登录页面
     *
     * @param params
     * @param completionHandler
     */
    @JavascriptInterface
    public void doLogin(final Object params, final CompletionHandler completionHandler) {
        // type stays null if reading "type" throws JSONException, and then no branch below matches
        // it.
        Integer type = null;
        try {
            type = (Integer) JsonUtils.stringToJson(((JSONObject) params).toString()).get("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // hideAlert stays false if the key cannot be read, so a payload without it falls through
        // to the type checks.
        boolean hideAlert = false;
        try {
            hideAlert = (Boolean) JsonUtils.stringToJson(((JSONObject) params).toString()).get("hideAlert");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // hideAlert wins over type: {"type":1,"hideAlert":true} posts only "doLoginHideAlert".
        // With hideAlert false, type 1 posts "doLogin", type 2 posts "doReLogin", and any other or
        // missing type posts nothing.
        if (hideAlert) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("doLoginHideAlert");
                }
            });

        } else if (type != null && 1==type) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("doLogin");
                }
            });

        } else if (type != null && 2==type) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("doReLogin");
                }
            });

        }

    }

    /**
     * Static, so one value is shared by every instance in the process. makeNFCCall sets it to
     * true, and the static accessors let other code read or reset it.
     */
    private static boolean jumpUpdateCard = false;

    public static boolean isJumpUpdateCard() {
        return jumpUpdateCard;
    }

    public static void setJumpUpdateCard(boolean jumpUpdateCard) {
        CustomJsApi.jumpUpdateCard = jumpUpdateCard;
    }

    @JavascriptInterface
    public void startRTMPPush(final Object params, final CompletionHandler completionHandler) {

    }

    @JavascriptInterface
    public void stopRTMPPush(Object params, CompletionHandler completionHandler) {

    }


    public void startFloatingButtonService(final CompletionHandler completionHandler) {


    }

    public void handleCustomJsBack(final int requestCode, final int resultCode, final Intent data, final QDCWeb qdcWeb) {

    }

    /**
     * 处理nfc
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void makeNFCCall(Object params, CompletionHandler handler) {
        // Only exceptions thrown while scheduling the NFC step reach the page, as their message.
        // On the normal path the handler is not completed here.
        try {
            makeNFCCall(params);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError(TAG, e.getMessage());
            handler.complete(e.getMessage());
        }
    }

    @JavascriptInterface
    public void checkAppUpdate(final Object params, final CompletionHandler handler) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 进行nfc的操作
     *
     * @param o
     */
    private void makeNFCCall(Object o) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The host may be gone by the time this runs on the main thread. A null activity
                // stops here, before the flag is set.
                Activity context = getContext();
                if (context == null) {
                    LogUtil.logError(TAG, "makeNFCCall getContext()==null");
                    return;
                }
                setJumpUpdateCard(true);

            }
        });
    }

    @JavascriptInterface
    public void getAppVersion(Object params, CompletionHandler handler) {
    }


    /**
     * 手动上传错误日志到bugly
     *
     * @param params
     * @param handler
     */
    @JavascriptInterface
    public void reportError(Object params, CompletionHandler handler) {
        // A null payload is dropped without logging. Anything else is logged, then reported as a
        // caught exception whose message is params.toString().
        if (params == null) {
            return;
        }
        LogUtil.logError(TAG, "reportError::" + params);
        //手动捕获异常
        CrashReport.postCatchedException(new Throwable(params.toString()));

    }


    /**
     * For a fragment host this returns the fragment's current activity, which is null while the
     * fragment is not attached.
     */
    private Activity getContext() {
        if (activity != null) {
            return activity;
        } else if (fragment != null) {
            return fragment.getActivity();
        } else {
            return null;
        }

    }

    /*
     * 摧毁
     */
    @Override
    public void destory() {

    }
}
