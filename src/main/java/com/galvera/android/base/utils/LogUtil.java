/*
 * Logging that prints only while BaseP.LOG_ON is set, plus a helper that splits long texts.
 */
package com.galvera.android.base.utils;

import android.util.Log;

import com.galvera.android.base.BaseP;

public class LogUtil {
    private static final int CHUNK = 3000;

    public static void logError(String tag, String msg) {
        if (BaseP.LOG_ON) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logDebug(String tag, String msg) {
        if (BaseP.LOG_ON) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs a long text in pieces, since logcat cuts a line at about 4000 characters.
     */
    public static void longLog(String tag, String msg) {
        String text = String.valueOf(msg);
        // Each piece goes through logError, so it too stays silent unless LOG_ON is set; a
        // 7000-character text prints as pieces of 3000, 3000 and 1000 characters.
        for (int i = 0; i < text.length(); i += CHUNK) {
            logError(tag, text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }
}
