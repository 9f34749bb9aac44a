/*
 * Hands an apk file to the system installer through a view intent. A null or absent file returns
 * false without starting anything.
 */
package com.android.gbyx.utils.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUpdateUtils {
    /**
     * Authority given to FileProvider. It has to match a provider declared for the app, or
     * getUriForFile throws IllegalArgumentException.
     */
    public static final String AUTHORITY = "com.galvera.android.component.app.provider";

    /**
     * Starts the system installer for the apk.
     */
    public static boolean installApp(Context context, File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, AUTHORITY, apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
