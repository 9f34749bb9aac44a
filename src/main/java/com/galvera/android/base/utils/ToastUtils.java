/*
 * Shows toasts on the main thread with the application context.
 */
package com.galvera.android.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galvera.android.base.BaseQDCApplication;

public class ToastUtils {

    /**
     * Shows a short toast; callable from any thread.
     */
    public static void showToast(final String msg) {
        // Posting to the main looper lets background threads call this method; the toast appears
        // after the call returns, once the main thread runs it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseQDCApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
