/*
 * Fragment that shows a hybrid web page inside a pull-to-refresh layout and exposes native APIs to
 * the page's JavaScript. loadJsBridgeApi registers seven bridge objects under their namespaces.
 * Two of them are kept in fields: the navigation object is returned to the parent through
 * getNavigationJsApi, and the custom object receives activity results. onActivityResult passes
 * each result to the custom handler and to the static file handler of HttpJsApi. The chrome client
 * turns on Bugly's JavaScript monitoring as the page loads.
 */
package com.android.gbyx.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.gbyx.R;
import com.android.gbyx.base.intercept.JSHttpIntercept;
import com.android.gbyx.base.intercept.NavigateJSIntercept;
import com.android.gbyx.base.jsapi.CustomJsApi;
import com.android.gbyx.base.jsapi.HttpJsApi;
import com.android.gbyx.base.jsapi.NavigationJsAppApi;
import com.galvera.client.qdcweb.HybridFragment;
import com.galvera.client.qdcweb.js.device.DeviceJsApi;
import com.galvera.client.qdcweb.js.media.MediaJsApi;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;
import com.galvera.client.qdcweb.js.storage.StorageJsApi;
import com.galvera.client.qdcweb.js.view.ViewJsApi;
import com.galvera.client.webcore.jsbridge2.QDCJSBridge2;
import com.tencent.bugly.crashreport.CrashReport;

public class CompWebFragment extends HybridFragment {

    private static final String TAG = "CompWebFragment";


    /**
     * Wraps the web content; pulling down reloads the page, and the scroll callback below decides
     * when a pull may start.
     */
    private SwipeRefreshLayout srlWeb;

    private CustomJsApi customJsApi;
    NavigationJsAppApi navigationJsAppApi ;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

         ARouter.getInstance().inject(this) ;

        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        View view =  inflater.inflate(R.layout.fragment_web_common,null,false);
        srlWeb = view.findViewById(R.id.srl_web);
        srlWeb.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mQDCWeb.reload();
                // The spinner is cleared right after reload is requested, so it does not stay
                // visible until the page finishes loading.
                srlWeb.setRefreshing(false);
            }
        });

        srlWeb.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Returns true while the WebView is scrolled down, so the pull-to-refresh gesture
                // only starts when the page is at the top (scrollY of 0).
                if (mQDCWeb.getWebView().getScrollY() > 0) {
                    return true;
                } else {
                    return false;
                }
            }

        });

        return view;

    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // performClick fires any click listener and accessibility click event on srlWeb; it does
        // not invoke the OnRefreshListener set above.
        srlWeb.performClick();
    }

    @Override
    public void loadJsBridgeApi(QDCJSBridge2 jsBridge2){
        // Exposed to page JS as "navigation", rooted at the dist directory under the app's files
        // dir, with a NavigateJSIntercept. The field stays null until the bridge loads, and
        // getNavigationJsApi returns it.
        jsBridge2.addJavascriptObject(navigationJsAppApi = new NavigationJsAppApi(CompWebFragment.this,mQDCWeb,"file:///" + getActivity().getFilesDir().getAbsolutePath() +
                "/dist"
                ,new  NavigateJSIntercept()),"navigation");



        // Each addJavascriptObject call makes the object reachable from page JavaScript under the
        // given namespace string.
        jsBridge2.addJavascriptObject(
                new MediaJsApi(CompWebFragment.this,mQDCWeb),
                "media");
        jsBridge2.addJavascriptObject(
                new  DeviceJsApi(CompWebFragment.this,mQDCWeb),
                "device");
        jsBridge2.addJavascriptObject(
               new  StorageJsApi(CompWebFragment.this,mQDCWeb),
               "storage");
        jsBridge2.addJavascriptObject(
                new  HttpJsApi(CompWebFragment.this,mQDCWeb,new JSHttpIntercept()),
                "http");
        jsBridge2.addJavascriptObject(
                new  ViewJsApi(CompWebFragment.this,mQDCWeb),
                "view");
        // customJsApi is kept so that onActivityResult can hand results back to it.
        jsBridge2.addJavascriptObject(
               customJsApi= new  CustomJsApi(CompWebFragment.this,mQDCWeb),
               "custom");


    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // 自定义Activity回调处理
        if (customJsApi != null) {
            // The null check covers results that arrive before loadJsBridgeApi has created
            // customJsApi.
            customJsApi.handleCustomJsBack(requestCode,resultCode,data,getQDCWeb());
        }
        // 文件回调处理
        HttpJsApi.handleFileJsBack(getActivity(), requestCode, resultCode, data, mQDCWeb);

    }


    @Override
    protected NavigationJsApi getNavigationJsApi() {
        // Null until loadJsBridgeApi has run.
        return navigationJsAppApi;
    }

    /**
     * 加载进度变化时开启Bugly的JS异常监控
     *
     * @return
     */
    @Override
    protected WebChromeClient getWebChromeClient() {

        // setJavascriptMonitor is called again on every progress update of every page load, not
        // only once.
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,int newProgress) {
                CrashReport.setJavascriptMonitor(view,true);
                super.onProgressChanged(view,newProgress);
            }
        };


    }


}
