/*
 * Hosts a hybrid web page in an activity that uses the activity_component_web layout. It registers
 * seven JavaScript modules after the superclass's own bridge setup. The module group comes from
 * componentGroup, or from WebModuleManager.cacheManagerPointer when componentGroup is empty. The
 * matching manager supplies both the page host (WebPathHost) and the page path (WebPath). Activity
 * results go to the custom module, and each load progress event enables crash-report JavaScript
 * monitoring on the view.
 */
package com.galvera.android.component.web;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.component.sdk.component.IModuleManager;
import com.galvera.android.component.sdk.component.ModuleLoader;
import com.galvera.android.component.web.intercept.JSHttpIntercept;
import com.galvera.android.component.web.js.CustomJsApi;
import com.galvera.client.qdcweb.HybridActivity;
import com.galvera.client.qdcweb.js.device.DeviceJsApi;
import com.galvera.client.qdcweb.js.http.HttpJsApi;
import com.galvera.client.qdcweb.js.media.MediaJsApi;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.qdcweb.js.storage.StorageJsApi;
import com.galvera.client.qdcweb.js.view.ViewJsApi;
import com.galvera.client.webcore.jsbridge2.QDCJSBridge2;
import com.tencent.bugly.crashreport.CrashReport;

public class ComponentWebActivity extends HybridActivity implements View.OnClickListener {
    private final static String TAG = ComponentWebActivity.class.getSimpleName();
    private CustomJsApi customJsApi;

    @Override
    public int getLayout() {
        return R.layout.activity_component_web;
    }

    @Override
    public void loadJsBridgeApi(QDCJSBridge2 qdcjsBridge2) {
        super.loadJsBridgeApi(qdcjsBridge2);
        //页面导航功能模块
        mNavigationJsApi = new NavigationJsApi(this,mQDCWeb,getUrlPathURL());
        qdcjsBridge2.addJavascriptObject(mNavigationJsApi,"navigation");
        //多媒体模块
        qdcjsBridge2.addJavascriptObject(new MediaJsApi(this, mQDCWeb),"media");
        //设备信息模块
        qdcjsBridge2.addJavascriptObject(new DeviceJsApi(this, mQDCWeb),"device");
        //缓存模块
        qdcjsBridge2.addJavascriptObject(new StorageJsApi(this, mQDCWeb),"storage");
        //HTTP模块
        qdcjsBridge2.addJavascriptObject(new HttpJsApi(this,mQDCWeb,new JSHttpIntercept()),"http");
        //view模块
        qdcjsBridge2.addJavascriptObject(new ViewJsApi(this, mQDCWeb),"view");
        //自定义JS模块
        customJsApi = new CustomJsApi(this, mQDCWeb);
        // Kept in a field so that onActivityResult can pass results to the same instance.
        qdcjsBridge2.addJavascriptObject(customJsApi,"custom");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This field is null before loadJsBridgeApi runs; in that case the result reaches only the
        // superclass.
        if(customJsApi!=null){
            customJsApi.handleCustomJsBack(requestCode, resultCode, intent, getQDCWeb());
        }
    }
    @Override
    protected NavigationJsApi getNavigationJsApi() {
        return mNavigationJsApi;
    }

    @Override
    protected String getUrlPathURL() {
        // An empty componentGroup falls back to the shared pointer. A group that is already set
        // becomes the new shared pointer, so later screens without a group reuse it.
        if(TextUtils.isEmpty(componentGroup)){
            componentGroup= WebModuleManager.cacheManagerPointer;
            LogUtil.logError(TAG,"URL_GROUP 为空,加载默认defalutWebGroup->"+WebModuleManager.cacheManagerPointer);
            if (TextUtils.isEmpty(WebModuleManager.cacheManagerPointer)) {
                LogUtil.logError(TAG,"加载默认defalutWebGroup为空->,异常!!!!");
                return null;
            }
        }else {
            WebModuleManager.cacheManagerPointer=componentGroup;
        }
        IModuleManager baseModuleManager = ModuleLoader.get(componentGroup);
        // Returns null when no manager is loaded for the group, instead of dereferencing it.
        return baseModuleManager == null ? null : (String)baseModuleManager.getManagerParamsByKey(WebConstant.WebPathHost);
    }

    /**
     * Resolves the page path with the same fallback, but never writes componentGroup back to the
     * shared pointer. Any exception, including a missing manager, prints its stack trace and
     * yields a null path.
     */
    @Override
    protected String getUrlPath() {
        try {
            if(TextUtils.isEmpty(componentGroup)){
                componentGroup=  WebModuleManager.cacheManagerPointer;
                LogUtil.logError(TAG,"URL_GROUP 为空,加载默认defalutWebGroup->"+WebModuleManager.cacheManagerPointer);
                if (TextUtils.isEmpty(WebModuleManager.cacheManagerPointer)) {
                    LogUtil.logError(TAG,"加载默认defalutWebGroup为空->,异常!!!!");
                    return null;
                }
            }
            IModuleManager baseModuleManager = ModuleLoader.get(componentGroup);
            return (String)baseModuleManager.getManagerParamsByKey(WebConstant.WebPath);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initWebToolbar(){
        initToolBar();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Applied again on each progress callback, so every page the view loads is
                // monitored.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }
        };
    }
}
