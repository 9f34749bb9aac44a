/*
 * Logs a message at error level under the single tag "gbyx".
 */
package com.android.gbyx.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "gbyx";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
