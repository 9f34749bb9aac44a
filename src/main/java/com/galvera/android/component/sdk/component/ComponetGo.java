package com.galvera.android.component.sdk.component;

import com.alibaba.android.arouter.facade.Postcard;
import com.galvera.android.component.sdk.bean.Component;

/**
 * Opens a component: build makes its postcard, go starts it from an activity or fragment.
 */
public interface ComponetGo {
    void go(Object context, Postcard postcard, int requestCode, RouteCallBack callBack);

    Postcard build(Object target, Component component);
}
