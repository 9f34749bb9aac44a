/*
 * Exposes JS-callable methods on the web bridge. doLoginOut runs a settings provider on the main
 * thread and answers with a JsReturnBean success or error. makeNFCCall sets a static flag once a
 * host activity is found. reportError forwards page errors to Bugly. The static flag is shared by
 * all instances and is read or cleared through the static accessors.
 */
package com.galvera.android.component.web.js;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.component.sdk.component.IModuleProvider;
import com.galvera.client.qdcweb.js.bean.JsReturnBean;
import com.galvera.client.webcore.QDCWeb;
import com.galvera.client.webcore.jsbridge2.BaseJSApi;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;
import com.tencent.bugly.crashreport.CrashReport;

public class CustomJsApi extends BaseJSApi {

    private static final String TAG = "CustomJsApi";
    private static final String JS_ACTION_RTMP_CLOSE = "onRtmpClose";


    private static final int ACTION_MANAGE_OVERLAY_PERMISSION = 0x23;

    private Activity activity;
    private QDCWeb qdcWeb;

    private Fragment fragment;

    private RtmpJSBean rtmpJSBean;

    private CompletionHandler rtmpHandler;

    /**
     * This is static, so any instance sets it and every instance sees it. makeNFCCall only ever
     * sets it to true; clearing it is left to setJumpUpdateCard.
     */
    private static boolean jumpUpdateCard = false;



    /**
     * The host is either an activity or a fragment, never both. getContext resolves whichever one
     * was given.
     */
    public CustomJsApi(Activity activity,QDCWeb qdcWeb) {
        this.activity = activity;
        this.qdcWeb=qdcWeb;
    }

    public CustomJsApi(Fragment fragment,QDCWeb qdcWeb) {
        this.fragment = fragment;
        this.qdcWeb=qdcWeb;
    }

    public void handleCustomJsBack(int requestCode, int resultCode, Intent data,QDCWeb qdcWeb){

    }

    @Override
    public void destory() {

    }
    @JavascriptInterface
    public void getAppVersion(Object data,CompletionHandler handler) {
    }

    @JavascriptInterface
    public void doLoginOut(Object data,CompletionHandler handler) {

        // The logout call and the handler completion both happen inside the runnable, so the page
        // gets its answer only after syncExecute returns or throws.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((IModuleProvider) ARouter.getInstance().build("/settings/provider").navigation()).syncExecute(3, null);
                    String s = new JsReturnBean<>().success().build();
                    handler.complete(s);
                    LogUtil.logError(TAG, "js数据返回成功->" + s);
                }catch (Exception e){
                    e.printStackTrace();
                    String s = new JsReturnBean<>().error("-1", e.getMessage()).build();
                    handler.complete(s);
                    LogUtil.logError(TAG, "js数据返回成功->" + s);
                }

            }
        });




    }

    @JavascriptInterface
    public void stopRTMPPush(Object data,CompletionHandler handler){

    }
    @JavascriptInterface
    public void makeNFCCall(Object data,CompletionHandler handler) {
        // A thrown exception completes the handler with the bare message rather than a
        // JsReturnBean.
        try {
             // Success is sent whether or not a host activity exists, because the runnable's null
             // check just returns and does not throw.
             makeNFCCall(data);
             handler.complete(new JsReturnBean<>().success().build());
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.logError(TAG,e.getMessage());
            handler.complete(e.getMessage());
        }
    }
    @JavascriptInterface
    public void checkAppUpdate(Object data,CompletionHandler handler) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    public void startFloatingButtonService(CompletionHandler handler){

    }

    @JavascriptInterface
    public void reportError(Object data,CompletionHandler handler) {
        // Nothing is sent back through the handler on either path of this method.
        if (data == null) {
            return;
        }
        LogUtil.logError(TAG,"reportError::" + data);
        // The text of data is wrapped in a Throwable so Bugly records it as a caught exception.
        // The recorded stack trace is this method's, not the page's.
        CrashReport.postCatchedException(new Throwable(data.toString()));

    }

    private void makeNFCCall(Object data){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A fragment that is not attached yields a null activity here, and the flag then
                // keeps its old value.
                if(getContext()==null){
                    LogUtil.logError(TAG,"makeNFCCall getContext()==null");
                    return;
                }
                jumpUpdateCard = true;
            }
        });

    }


    /**
     * Returns the activity given at construction if there is one. Otherwise it returns the
     * fragment's current activity, which can be null, or null when neither host was given.
     */
    private Activity getContext(){
        if(activity!=null){
            return activity;
        }
        if(fragment!=null){
            return fragment.getActivity();
        }
        return null;
    }


    public static boolean isJumpUpdateCard() {
        return jumpUpdateCard;
    }

    public static void setJumpUpdateCard(boolean jumpUpdateCard) {
        CustomJsApi.jumpUpdateCard = jumpUpdateCard;
    }
}
