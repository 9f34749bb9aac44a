package com.galvera.client.qdcweb;

/**
 * @describe WEB跳转
 */
public class WebRC {

    /**
     * QDCWeb 跳转组 -- 跳转到Browser页面
     */
    public static final String GROUP_ROUTE_BROWSER = "/browser";

    /**
     * QDCWeb 跳转路径 -- 跳转到Browser页面,通用路径
     */
    public static final String PATH_BROWSER_COMMON = "/browser/common";
    /**
     * QDCWeb 跳转路径 -- 跳转到Web 不显示boolToolbar
     */
    public static final String PATH_BROWSER_NO_NAV_BAR = "/web/noNavBar";

    /**
     * QDCWeb 跳转组 -- 跳转到Web页面
     */
    public static final String GROUP_ROUTE_WEB = "/web";
    /**
     * QDCWeb 跳转路径 -- 跳转到Web页面
     */
    public static final String PATH_WEB_COMMON = "/web/common";
    /**
     * QDCWeb 跳转路径 -- 不显示boolToolbar
     */
    public static final String PATH_WEB_NO_NAV_BAR = "/web/noNavBar";

    /**
     * QDCWeb 跳转路径 -- 以Fragment的方式跳转到web
     */
    public static final String PATH_WEB_FRAGMENT = "/web/web_fragment";


}
