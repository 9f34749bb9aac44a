/*
 * Stand-in for hjq's Toast library (com.hjq:toast), which no registry serves here: show puts up a
 * real short Toast on the main thread, after init has given it the application.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Application app) {
        application = app;
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
        handler.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
    }
}
