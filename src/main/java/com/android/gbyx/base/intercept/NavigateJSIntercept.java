/*
 * Navigation interceptor that holds an activity or a fragment, depending on the constructor used,
 * but changes nothing: both hooks return false without touching their arguments.
 */
package com.android.gbyx.base.intercept;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

/**
 * 页面跳转及结果处理的拦截器类
 */
public class NavigateJSIntercept implements JSInterceptor<NavigationBean, String>  {

    /**
     * Each constructor sets only one of activity and fragment. The no-argument constructor leaves
     * both null.
     */
    private Activity activity;
    private Fragment fragment;

    public NavigateJSIntercept() {

    }

    public NavigateJSIntercept(Activity activity) {
        this.activity = activity;
    }

    public NavigateJSIntercept(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public synchronized boolean interceptRequest(NavigationBean request, CompletionHandler completionHandler) {
        // As with the other interceptors, false means the navigation request goes on unchanged.
        return false;
    }

    /**
     * js调用app后，此处可以拿到app的返回结果，并进行处理
     *
     * @param response
     * @return
     */

    @Override
    public boolean interceptResult(String response, CompletionHandler completionHandler) {
        return false;
    }

}
