/*
 * Global settings for the web module. The mutable URLs and mock app values are written by
 * WebModuleManager.Builder and cleared by onDestory. The final keys name parameters that are read
 * from module managers.
 */
package com.galvera.android.component.web;

public class WebConstant {
    public static String BASE_URL = "";
    public static String BASE_FTP_URL = "";
    public static String BASE_MANAGER_URL = "";

    public static String AppVersionMock = "";
    public static String AppNameMock = "";
    public static String AppPlatform = "android";

    public static final String WebPathHost = "WebPathHost";
    public static final String WebPath = "WebPath";
}
