package com.android.gbyx.base;

/** web模块路由地址 */
public class WebAppRC {

    /********************     web模块资源地址    ***********************/
    /** web模块 */
    public static final String GROUP_ROUTE_WEB = "/web";
    /** common */
    public static final String PATH_WEB_COMMON = GROUP_ROUTE_WEB + "/common";
    /** web模块,无导航栏 */
    public static final String PATH_WEB_NO_NAV_BAR = GROUP_ROUTE_WEB + "/noNavBar";

    /********************    browser模块   ***********************/
    /** 浏览器 */
    public static final String GROUP_ROUTE_BROWSER = "/browser";
    /** 浏览器主路由 */
    public static final String PATH_BROWSER_COMMON = GROUP_ROUTE_BROWSER + "/common";
    /** 浏览器,无导航栏 */
    public static final String PATH_BROWSER_NO_NAV_BAR = GROUP_ROUTE_WEB + "/noNavBar";
    /** web fragment */
    public static final String PATH_WEB_FRAGMENT = GROUP_ROUTE_WEB + "/web_fragment";

}
