package com.galvera.android.component.sdk.component;

/**
 * 描述: 跳转组件类型
 * <p>
 */
public enum RouteType {
       // 网页
       H5,
       // 混合组件
       HYBIRD,
       // 原生组件
       NATIVE
}
