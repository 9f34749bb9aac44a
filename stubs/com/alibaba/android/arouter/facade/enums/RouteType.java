/*
 * Stand-in for ARouter (com.alibaba:arouter-api), whose build needs Jetifier and a dex scan that
 * this JVM host lacks. The kinds of route that the route tables name.
 */
package com.alibaba.android.arouter.facade.enums;

public enum RouteType {
    ACTIVITY, FRAGMENT, PROVIDER
}
