/*
 * Checks connectivity through the application's ConnectivityManager.
 */
package com.galvera.android.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvera.android.base.BaseQDCApplication;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseQDCApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for an active network that is connected; a missing manager or a missing
        // network gives false.
        return info != null && info.isConnected();
    }
}
