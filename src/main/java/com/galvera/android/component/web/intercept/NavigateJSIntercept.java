/*
 * Turns a navigation request from the JS bridge into a ComponentRoute by copying its group, path,
 * url and type. The route's parameters are set to a serialized map. The request hook still returns
 * false, like the result hook.
 */
package com.galvera.android.component.web.intercept;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galvera.android.base.utils.GsonUtils;
import com.galvera.android.component.sdk.bean.ComponentRoute;
import com.galvera.client.qdcweb.js.JSInterceptor;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.webcore.jsbridge2.CompletionHandler;

import java.util.HashMap;
import java.util.Map;

public class NavigateJSIntercept implements JSInterceptor<NavigationBean,String>{

    /**
     * Exactly one of activity and fragment is set by the matching constructor; the no-argument
     * constructor leaves both null.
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
    public synchronized boolean interceptRequest(NavigationBean request, CompletionHandler handler) {

        ComponentRoute componentRoute=new ComponentRoute();

        // The request must be non-null, because its getters are called without a check.
        String group = request.getGroup();
        componentRoute.setRouteGroup(group);
        String path = request.getPath();
        componentRoute.setRoutePath(path);
        String urlString = request.getUrl();
        componentRoute.setRouteUrl(urlString);
        request.setParams(request.getParams());
        String type = request.getType();
        componentRoute.setRouteType(type);

        //组件参数构建
        Map<String,String> paramMap=new HashMap<>();
        // Nothing is put into paramMap first, so the route parameters become the JSON form of an
        // empty map.
        String value = GsonUtils.buildGson().toJson(paramMap);
        componentRoute.setRouteParams(value);

        return false;
    }

    @Override
    public boolean interceptResult(String result, CompletionHandler handler) {
        return false;
    }
}
