/*
 * Builds ARouter postcards from a component's route and starts the target from an Activity, from a
 * Fragment, or with no context. build turns the route path into a Postcard, copies each route
 * parameter with the typed setter that matches its runtime type, adds the component itself as a
 * serializable extra and resolves the destination with LogisticsCenter.completion. go then
 * launches that postcard.
 */
package com.galvera.android.component.sdk.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galvera.android.component.sdk.bean.Component;
import com.galvera.android.component.sdk.bean.ComponentRoute;
import com.galvera.android.component.sdk.utils.ComponetLogUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * 描述: 原生组件跳转实现类
 * <p>
 */
public class NativeComponetGo implements ComponetGo {
    private static final String TAG = "NativeComponetGo";

    @Override
    public void go(Object context, Postcard postcard, int requestCode, RouteCallBack callBack) {
        // Fragment is tested before Activity. A null context only logs, and both it and any object
        // that is neither type end in the context-free navigation() below, where requestCode is
        // not used.
        Activity activity = null;
        Fragment fragment = null;
        if (context == null) {
            ComponetLogUtil.logError(TAG, "activity or fragment might be null,process can not runing,return!");
        } else if (context instanceof Fragment) {
            fragment = (Fragment) context;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            postcard.navigation(activity, requestCode);
        } else if (fragment != null) {
            //activity 获取
            Activity mActivity = fragment.getActivity();
            // The Intent is built by hand from the destination and extras set in build, so the
            // result returns to the fragment's onActivityResult; this needs a postcard whose
            // destination was already resolved.
            Intent intent = new Intent(mActivity, postcard.getDestination());
            Bundle bundle = postcard.getExtras();
            intent.putExtras(bundle);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            //fallback 不带 Context 启动
            postcard.navigation();
        }
    }

    @Override
    public Postcard build(Object target,Component component) {
        // With no route, callers get null and nothing is built.
        ComponentRoute route = component.getRoute();
        if (route == null) {
            ComponetLogUtil.logError(TAG, "component.getRoute()==null,return!");
            return null;
        }
        Postcard postcard = ARouter.getInstance().build(route.getRoutePath());
        // 2. 为 postcard 中添加参数
        Map<String, Object> params = route.getRouteParamsMap();
        // Each value takes the first matching typed setter, and anything else, such as a Short or
        // a nested map, goes to withObject. For example, {"id": 7, "title": "a"} gives
        // withInt("id", 7) and withString("title", "a").
        if (params != null && params.size() > 0) {
            Iterator it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                if(value instanceof String){
                    postcard.withString(key, (String)value);
                }else if (value instanceof Integer){
                    postcard.withInt(key, (Integer) value);
                }else if(value instanceof Boolean){
                    postcard.withBoolean(key, (Boolean) value);
                }else if(value instanceof Long){
                    postcard.withLong(key, (Long) value);
                }else if(value instanceof Double){
                    postcard.withDouble(key, (Double) value);
                }else if(value instanceof Byte){
                    postcard.withByte(key, (Byte) value);
                }else if(value instanceof Float){
                    postcard.withFloat(key, (Float) value);
                }else {
                    postcard.withObject(key, value);
                }
            }
        }
        // 组件信息 作为 一个参数传递
        postcard.withSerializable("component", component);
        // 3. 补充 Postcard 这个中包含了 activity / group / path , 根据 group / path 找到相应的 activity
        LogisticsCenter.completion(postcard);
        // The postcard is returned already completed, with its destination set from the route
        // path, which the fragment branch of go needs.
        return postcard;
    }


}
