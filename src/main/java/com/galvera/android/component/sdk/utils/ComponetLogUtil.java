/*
 * Logs errors only while the static DEBUG switch is on; it starts off.
 */
package com.galvera.android.component.sdk.utils;

import android.util.Log;

public class ComponetLogUtil {
    public static boolean DEBUG = false;

    public static void logError(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
