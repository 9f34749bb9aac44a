/*
 * Hosts a hybrid web page in a fragment and exposes seven named JavaScript modules on the bridge
 * it is given. The navigation module receives a host that is looked up from the module manager of
 * a group key. That key is the fragment's own key, or the shared static pointer in
 * WebModuleManager when the fragment's key is empty, and resolving it also updates that pointer.
 * Activity results go to the custom module so it can answer the page. Every load progress event
 * turns on crash-report JavaScript monitoring for the WebView.
 */
package com.galvera.android.component.web;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvera.android.base.utils.LogUtil;
import com.galvera.android.component.sdk.component.IModuleManager;
import com.galvera.android.component.sdk.component.ModuleLoader;
import com.galvera.android.component.web.intercept.JSHttpIntercept;
import com.galvera.android.component.web.intercept.NavigateJSIntercept;
import com.galvera.android.component.web.js.CustomJsApi;
import com.galvera.client.qdcweb.HybridFragment;
import com.galvera.client.qdcweb.js.device.DeviceJsApi;
import com.galvera.client.qdcweb.js.http.HttpJsApi;
import com.galvera.client.qdcweb.js.media.MediaJsApi;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.qdcweb.js.storage.StorageJsApi;
import com.galvera.client.qdcweb.js.view.ViewJsApi;
import com.galvera.client.webcore.jsbridge2.QDCJSBridge2;
import com.tencent.bugly.crashreport.CrashReport;

public class CompWebFragment extends HybridFragment {
    private final static String TAG=CompWebFragment.class.getSimpleName();
    NavigationJsApi navigationJsApi;
    private CustomJsApi customJsApi;
    @Override
    public void loadJsBridgeApi(QDCJSBridge2 qdcjsBridge2) {
        // Built first and kept in a field because getNavigationJsApi returns it. The host comes
        // from getUrlPathHost at bridge-load time and is null when neither the fragment key nor
        // the shared pointer is set.
        navigationJsApi = new NavigationJsApi(this,mQDCWeb,getUrlPathHost(),new NavigateJSIntercept());
        //页面导航功能模块
        qdcjsBridge2.addJavascriptObject(navigationJsApi,"navigation");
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
        // Kept in a field rather than created inline so that onActivityResult can hand results
        // back to this same instance.
        qdcjsBridge2.addJavascriptObject(customJsApi,"custom");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This field is null until loadJsBridgeApi has run, so a result that arrives before the
        // bridge is set up reaches only the superclass.
        if (customJsApi != null) {
            customJsApi.handleCustomJsBack(requestCode, resultCode, intent, getQDCWeb());

        }
    }

    /**
     * Picks the module group in one of two ways. An empty fragment key is filled from
     * WebModuleManager.cacheManagerPointer. A non-empty key overwrites that shared pointer, so the
     * last screen that resolves a host becomes the default for later screens without a group. The
     * host is the manager's WebPathHost parameter.
     */
    protected String getUrlPathHost() {
        if(TextUtils.isEmpty(currentWebManagerKey)){
            currentWebManagerKey = WebModuleManager.cacheManagerPointer;
            LogUtil.logError(TAG,"URL_GROUP 为空,加载默认defalutWebGroup->"+WebModuleManager.cacheManagerPointer);
            if (TextUtils.isEmpty(WebModuleManager.cacheManagerPointer)) {
                LogUtil.logError(TAG,"加载默认defalutWebGroup为空->,异常!!!!");
                // Reached only when both the fragment key and the shared pointer are empty; the
                // key has already been set to that empty value.
                return null;
            }
        }else {
            WebModuleManager.cacheManagerPointer=currentWebManagerKey;
        }
        IModuleManager baseModuleManager = ModuleLoader.get(currentWebManagerKey);
        return (String)baseModuleManager.getManagerParamsByKey(WebConstant.WebPathHost);
    }
    @Override
    protected NavigationJsApi getNavigationJsApi() {
        return navigationJsApi;
    }
    @Override
    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Applied again on each progress callback, so monitoring stays enabled for
                // whatever page the view loads.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }
        };
    }
}
