/*
 * Hosts a hybrid web page for a component module. The page address comes from the "WebPathHost"
 * and "WebPath" params of the module registered for componentGroup, and the last group used is
 * shared through WebModuleManager.cacheManagerPointer. loadJsBridgeApi exposes native objects to
 * page JavaScript, and onActivityResult routes each result to the custom, media and file handlers.
 * The URL client sends payment schemes to external apps and reloads other URLs with a Referer
 * header. initParam forwards live-stream pages to native activities, sets up the title bar and
 * reads a pushPath extra. When that extra is set, onStart begins an RTMP screen-capture push that
 * finish tears down.
 */
package com.android.gbyx.base;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.gbyx.R;
import com.android.gbyx.base.intercept.JSHttpIntercept;
import com.android.gbyx.base.jsapi.CustomJsApi;
import com.android.gbyx.base.jsapi.HttpJsApi;
import com.android.gbyx.base.jsapi.MediaJsApi;
import com.android.gbyx.base.jsapi.NavigationJsAppApi;
import com.android.gbyx.service.FloatingCameraXService;
import com.android.gbyx.view.activity.LivePlayActivity;
import com.android.gbyx.view.activity.LivePushActivity;
import com.android.gbyx.view.activity.LiveReplayActivity;
import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.component.sdk.component.ModuleLoader;
import com.galvera.android.component.web.WebModuleManager;
import com.galvera.client.qdcweb.HybridActivity;
import com.galvera.client.qdcweb.js.device.DeviceJsApi;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.qdcweb.js.storage.StorageJsApi;
import com.galvera.client.qdcweb.js.view.ViewJsApi;
import com.galvera.client.webcore.jsbridge2.QDCJSBridge2;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePusherImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * 组件化Web模块Activity
 */
public class ComponentWebActivity extends HybridActivity implements View.OnClickListener{

    /**
     * The simple name resolves to "ComponentWebActivity", the same text this class's own simple
     * name would give.
     */
    private static final String TAG =com.galvera.android.component.web.ComponentWebActivity.class.getSimpleName();
    /**
     * Set in loadJsBridgeApi and null until then, which is why onActivityResult checks it.
     */
    private CustomJsApi customJsApi;

    // 1.声明对象
    private NavigationJsAppApi navigationJsAppApi ;
    public HttpJsApi httpJsApi;


    private ImageView ivBack;
    private TextView tvTitle;


    @Override
    public void loadJsBridgeApi(QDCJSBridge2 jsBridge2) {
        // The parent's registrations run first, then the objects below are added under their
        // namespaces.
        super.loadJsBridgeApi(jsBridge2);
        // Unlike the fragment, this navigation object gets no intercept; it is rooted at the dist
        // directory under getFilesDir().
        jsBridge2.addJavascriptObject(
                navigationJsAppApi =new NavigationJsAppApi(ComponentWebActivity.this, mQDCWeb,
                "file:///" + getFilesDir().getAbsolutePath() +
                "/dist"
                ),
                "navigation");
        jsBridge2.addJavascriptObject(
                new MediaJsApi(ComponentWebActivity.this,mQDCWeb),
                "media");
        jsBridge2.addJavascriptObject(
                new  DeviceJsApi(ComponentWebActivity.this,mQDCWeb),
                "device");
        jsBridge2.addJavascriptObject(
                new  StorageJsApi(ComponentWebActivity.this,mQDCWeb),
                "storage");
        jsBridge2.addJavascriptObject(
                httpJsApi=new  HttpJsApi(ComponentWebActivity.this,mQDCWeb,new JSHttpIntercept()),
                "http");
        jsBridge2.addJavascriptObject(
                new ViewJsApi(ComponentWebActivity.this,mQDCWeb),
                "view");
        jsBridge2.addJavascriptObject(
                customJsApi=new CustomJsApi(ComponentWebActivity.this,mQDCWeb),
                "custom");

    }


    @Override
    public int getLayout() {
        return R.layout.activity_component_web;
    }

    /**
     * Left empty; this activity builds its own title bar from tv_title and iv_back in initParam.
     */
    @Override
    public void initWebToolbar() {

    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // 自定义Activity回调处理
        if (customJsApi != null) {
            customJsApi.handleCustomJsBack(requestCode,resultCode,data,getQDCWeb());
        }

        // 媒体回调处理
        MediaJsApi.handleMediaBack(requestCode, resultCode, data, mQDCWeb);

        // 文件回调处理
           HttpJsApi.handleFileJsBack(this, requestCode, resultCode, data, mQDCWeb);

    }


    /**
     * 构建QDCWeb
     */
    @Override
    protected void buildQDCWeb() {
        // Runs after the parent has built mQDCWeb, so the settings below apply to a WebView that
        // already exists.
        super.buildQDCWeb();

        /*单列布局*/
        mQDCWeb.getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /*滚动条覆盖在内容内侧*/
        mQDCWeb.getWebView().setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


    }



    /**
     * WebClient,用于控制加载的Url的处理方式
     *
     * @return
     */
    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url) {
                try {
                    // Payment schemes are handed to an external app through ACTION_VIEW; returning
                    // true stops the WebView from trying to load them itself.
                    if (url.startsWith("alipays://platformapi/startApp?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } else if (url.startsWith("weixin://wap/pay")) {
                        // 支持微信支付
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    else if (url.startsWith("file://")) {
                        url.replace("file://","https://");
                        return true;
                    }

                } catch (Exception e) {
                    // 未安装支付应用时不在WebView里加载该协议
                    return true;
                }

                // Every other URL is loaded by hand with an extra Referer header, and true is
                // returned because the load has already been issued.
                Map<String,String> userAgentHeaderMap = new HashMap<>();
                    userAgentHeaderMap.put("Referer","http://www.app-host.example");
                // 指定Referer
                view.loadUrl(url,userAgentHeaderMap);
                return true;
            }
        };
    }


    @Override
    protected NavigationJsApi getNavigationJsApi(){
        return navigationJsAppApi;
    }


    /**
     * Resolves the web host for the page. An empty componentGroup falls back to the cached group,
     * and null is returned when the cache is also empty. A non-empty group is written into the
     * cache, so later activities opened without a group reuse it.
     */
    @Override
    protected  String    getUrlPathURL(){
        // 增加组件化URL

        if (TextUtils.isEmpty(componentGroup)) {

            // componentGroup is assigned before the cache is checked, so it can end up empty when
            // the method returns null.
            componentGroup = WebModuleManager.cacheManagerPointer ;
            LogUtil.logError(TAG,"URL_GROUP 为空,加载默认defalutWebGroup->" + WebModuleManager.cacheManagerPointer);
            if (TextUtils.isEmpty(WebModuleManager.cacheManagerPointer)) {
                LogUtil.logError(TAG,"加载默认defalutWebGroup为空->,异常!!!!");
                return null ;
            }

        } else {
            WebModuleManager.cacheManagerPointer = componentGroup;
        }


            // Reads the module's "WebPathHost" param and casts it to String; for example, group
            // "shop" reads the param from ModuleLoader.get("shop"). Exceptions thrown here are not
            // caught in this method.
            String webPathUrl =
                    (String)  ModuleLoader.get(componentGroup).getManagerParamsByKey("WebPathHost");




            return  webPathUrl;

    }


    @Override
    protected String getUrlPath() {

        try {

            // Uses the same fallback as getUrlPathURL, except that a non-empty componentGroup is
            // not written back to the cache here.
            if (TextUtils.isEmpty(componentGroup)) {

                componentGroup = WebModuleManager.cacheManagerPointer;
                LogUtil.logError(TAG,"URL_GROUP 为空,加载默认defalutWebGroup->" + WebModuleManager.cacheManagerPointer);
                if (TextUtils.isEmpty(WebModuleManager.cacheManagerPointer)) {
                    LogUtil.logError(TAG,"加载默认defalutWebGroup为空->,异常!!!!");
                    return null;
                }

            }

            String webPathUrl =
                    (String) ModuleLoader.get(componentGroup).getManagerParamsByKey("WebPath");


            return webPathUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }




    /**
     * Read from the intent in initParam; a non-empty value makes onStart begin a push, and finish
     * clears it.
     */
    private String pushPath ;

    /**
     * Created in onStart only while pushPath is set, and released and nulled in finish.
     */
    private V2TXLivePusher mLivePusher;

    @Override
    public void initParam(Intent intent) {

        super.initParam(intent);


        // URL_VALUE is matched by substring in this order: push room, pull room, replay. Only the
        // first match is used. finish() does not return from initParam, so the title bar setup
        // below still runs after a redirect.
        if (URL_VALUE.contains("pushLiveRoomDetail")) {
            // 推流直播间，跳转 LivePushActivity
            Intent liveIntent = new Intent(ComponentWebActivity.this, LivePushActivity.class);
            // The params value under "id" must be an Integer for this cast; for example, 42
            // becomes the long extra "id" = 42L. When the key is absent, no id extra is added.
            Integer DEFAULT_PRE_PARAM_ID = null;
            if (params.get("id") != null) {
                DEFAULT_PRE_PARAM_ID = (Integer)params.get("id");
            }
            if (DEFAULT_PRE_PARAM_ID != null) {
                liveIntent.putExtra("id",DEFAULT_PRE_PARAM_ID.longValue());
            }
            // Copies params "livePushUrl" as the "pushURL" extra; the extra is null when the key
            // is absent.
            liveIntent.putExtra("pushURL",(String)params.get("livePushUrl"));
            startActivity(liveIntent);
            finish();
        } else if (URL_VALUE.contains("pullLiveRoomDetail")) {
            // 拉流直播间，跳转 LivePlayActivity
            Intent liveIntent = new Intent(ComponentWebActivity.this, LivePlayActivity.class);
            Integer DEFAULT_PRE_PARAM_ID = null;
            if (params.get("id") != null) {
                DEFAULT_PRE_PARAM_ID = (Integer)params.get("id");
            }
            if (DEFAULT_PRE_PARAM_ID != null) {
                liveIntent.putExtra("id",DEFAULT_PRE_PARAM_ID.longValue());
            }
            startActivity(liveIntent);
            finish();
        } else if (URL_VALUE.contains("pullLiveVideoDetail")) {
            // 直播回看，跳转 LiveReplayActivity
            Intent liveIntent = new Intent(ComponentWebActivity.this, LiveReplayActivity.class);
            Integer DEFAULT_PRE_PARAM_ID = null;
            if (params.get("id") != null) {
                DEFAULT_PRE_PARAM_ID = (Integer)params.get("id");
            }
            if (DEFAULT_PRE_PARAM_ID != null) {
                liveIntent.putExtra("id",DEFAULT_PRE_PARAM_ID.longValue());
            }
            startActivity(liveIntent);
            finish();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComponentWebActivity.this.onBackPressed();
            }
        });
        // The menu shows only when the bean's menu list is non-empty. An empty title leaves
        // tv_title with its layout text.
        if (navigateBarBean != null) {

            navigateTitle = navigateBarBean.getTitle();
            if (navigateBarBean.getMenu() != null && navigateBarBean.getMenu().size() > 0) {
                menuBeanList = navigateBarBean.getMenu();
                VALUE_SHOW_MENU = true;
            } else {
                VALUE_SHOW_MENU = false;
            }
            if (!TextUtils.isEmpty(navigateTitle)) {
                tvTitle.setText(navigateTitle);
            }
        }

        // 推流地址
        pushPath = intent.getStringExtra("pushPath");
    }

    @Override
    public void finish() {

        // Teardown runs only when both a push path and a pusher exist. Clearing pushPath and
        // mLivePusher means a later onStart will not start a new push.
        if(!TextUtils.isEmpty(pushPath)){
            if(mLivePusher!=null){
                pushPath = null ;

                // The microphone and screen capture stop before the push, and the floating camera
                // service started in onStart is stopped afterwards.
                mLivePusher.stopMicrophone();
                mLivePusher.stopScreenCapture();
                mLivePusher.stopPush();
                mLivePusher = null ;
                stopService(new Intent(getApplicationContext(), FloatingCameraXService.class));

            }
        }
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
    }

    @Override
    public  void onPause() {

        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();


        // The null check makes an onStop/onStart cycle keep the running pusher instead of creating
        // a second one.
        if(!TextUtils.isEmpty(pushPath) && mLivePusher == null){
            mLivePusher = new V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
            mLivePusher.startMicrophone();
            // 设置当前视频源为屏幕采集
            mLivePusher.startScreenCapture();
            mLivePusher.startPush(pushPath);
            // The floating camera service runs alongside the push and is stopped in finish.
            Intent intent = new Intent(getApplicationContext(), FloatingCameraXService.class);
            startService(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到奖品列表页时刷新
        if (URL_VALUE.contains("/myPrizeList")) {
            mQDCWeb.reload();
        }

    }

    @Override
    protected WebChromeClient getWebChromeClient(){

        // Same as the fragment: Bugly JavaScript monitoring is set on every progress update.
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,int newProgress) {
                CrashReport.setJavascriptMonitor(view,true);
                super.onProgressChanged(view,newProgress);
            }
        };
    }

}
