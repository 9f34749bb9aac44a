package com.galvera.client.webcore.jsbridge2;

import android.os.Handler;
import android.os.Looper;

/**
 * A namespace of methods that pages call through QDCJSBridge2.
 */
public abstract class BaseJSApi {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Releases what the API holds when its page goes away.
     */
    public abstract void destory();

    /**
     * Bridge calls arrive on the JavaBridge thread; UI work is posted to the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
