/*
 * Keeps one process-wide ExceptionHandler. The first init call with a non-null handler fixes it,
 * later init calls are ignored, and getInstance returns null until then.
 */
package com.android.gbyx.utils.appupdate.listener;

/**
 * 异常拦截器
 *
 */

public class ExceptionHandlerHelper {

    private static ExceptionHandler instance = null;

    public static void init(ExceptionHandler handler) {
        if (instance == null) {
            synchronized (ExceptionHandlerHelper.class) {
                if (instance == null) {
                    instance = handler;
                }
            }
        }
    }

    public static ExceptionHandler getInstance() {
        return instance;
    }
}
