package com.galvera.android.base;

/**
 * Switches shared by the base library.
 */
public class BaseP {
    /**
     * Turns on the web containers' debug logs and WebView debugging.
     */
    public static boolean LOG_ON = false;
}
