/*
 * Turns a component's route description into a router postcard for a web page, and opens that
 * postcard from either a fragment or an activity. build copies the route's url, group and path,
 * plus the component's style text, into a NavigationBean. It converts an optional menu parameter
 * into typed menu items and looks up the web host of the route's group. go then navigates using
 * the host most recently found by build, so build has to run first for that host to be set.
 */
package com.galvera.android.component.web;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.gson.reflect.TypeToken;
import com.galvera.android.component.sdk.bean.Component;
import com.galvera.android.component.sdk.bean.ComponentRoute;
import com.galvera.android.component.sdk.component.ComponetGo;
import com.galvera.android.component.sdk.component.IModuleManager;
import com.galvera.android.component.sdk.component.ModuleLoader;
import com.galvera.android.component.sdk.component.RouteCallBack;
import com.galvera.android.component.sdk.utils.ComponetGsonUtils;
import com.galvera.android.component.sdk.utils.ComponetLogUtil;
import com.galvera.client.qdcweb.js.navigation.NavigationBean;
import com.galvera.client.qdcweb.js.navigation.NavigationJsApi;

import java.util.List;
import java.util.Map;

public class HybirdComponetGo implements ComponetGo{
    private static final String TAG = HybirdComponetGo.class.getSimpleName();
    /**
     * Shared between build and go. It holds the last host that was found and keeps its previous
     * value when a group has no manager.
     */
    private String host;

    @Override
    public void go(Object context, Postcard postcard, int requestCode, RouteCallBack callback) {
        // A context that is neither a Fragment nor an Activity leaves api null. In that case
        // nothing happens and the callback is not invoked.
        NavigationJsApi api = null;
        if (context instanceof Fragment) {
            Fragment mFragment = (Fragment) context;
            api = new NavigationJsApi(mFragment, null, host);
        } else if (context instanceof Activity) {
            Activity mActivity = (Activity) context;
            api = new NavigationJsApi(mActivity, null, host);
        }
        if (api != null) {
            api.startNavigate(false, postcard, requestCode);
        }
    }

    @Override
    public Postcard build(Object object , Component component) {
        ComponentRoute route = component.getRoute();
        if (route == null) {
            ComponetLogUtil.logError(TAG,"component.getRoute()==null,return!");
            return null;
        }
        NavigationBean bean = new NavigationBean();
        bean.setUrl(route.getRouteUrl());
        bean.setGroup(route.getRouteGroup());
        bean.setPath(route.getRoutePath());

        NavigationBean.NavigateBarBean navigateBarBean = new NavigationBean.NavigateBarBean(
                component.getStyle().getText());
        Map<String, Object> paramsMap = route.getRouteParamsMap();
        if (paramsMap != null) {
            // The menu arrives as a plain Object. Converting it to JSON and parsing it back with a
            // TypeToken yields a typed List of NavigateMenuBean. It is then removed so it is not
            // also passed on as an ordinary parameter.
            if (paramsMap.get("menu") != null) {
                Object menuObj = paramsMap.get("menu");
                String menuJson = ComponetGsonUtils.buildGson().toJson(menuObj);
                List<NavigationBean.NavigateBarBean.NavigateMenuBean> data = ComponetGsonUtils.buildGson().fromJson(menuJson, new TypeToken<List<NavigationBean.NavigateBarBean.NavigateMenuBean>>() {}.getType());
                navigateBarBean.setMenu(data);
                paramsMap.remove("menu");
            }
            // The route's own map is changed in place to carry the component itself. When the
            // route has no params map, neither the menu nor the component is passed, and the bar
            // keeps only its text.
            paramsMap.put("component", component);
            bean.setParams(paramsMap);
        }
        bean.setNavigateBar(navigateBarBean);
        return NavigationJsApi.buildPostcard(route.getRouteGroup(), getWebHost(route), bean);
    }

    private String getWebHost(ComponentRoute route) {
        IModuleManager moduleManager = ModuleLoader.get(route.getRouteGroup());
        if (moduleManager != null) {
            // The literal key has the same value as WebConstant.WebPathHost.
            host = (String) moduleManager.getManagerParamsByKey("WebPathHost");
        }
        return host;
    }
}
