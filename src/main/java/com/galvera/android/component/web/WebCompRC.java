/*
 * Router paths for the web module; the manager and provider paths both sit under the /webapp
 * group.
 */
package com.galvera.android.component.web;

/**
 * 压缩包web RC
 */

public class WebCompRC {
    //组件域
    public static final String GROUP_WEB = "/webapp";
    public static final String WebModuleManager = GROUP_WEB + "/manager";
    public static final String WebModuleProvider = GROUP_WEB + "/provider";

}
