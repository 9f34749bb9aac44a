/*
 * Reads an integer share SDK version from installed apps' manifest meta-data. It prefers a
 * configured target package when that target is forced, then a fixed package, and otherwise falls
 * back to the target's result.
 */
package com.android.dingtalk.share.ddsharemodule.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareConfiguration;

public class DDVersionCheck {

    /**
     * Returns -1 when no target is configured and the fixed-package lookup fails; defaultVersion
     * only feeds the target lookup.
     */
    public static int getSdkVersionFromMetaData(Context context, int defaultVersion) {
        int version = -1;
        if (DDShareConfiguration.get().hasTarget()) {
            version = innerGetSdkVersionFromMetaData(context, DDShareConfiguration.get().getTargetPackageName(), defaultVersion);
        }
        // If defaultVersion is -1 and the target is not installed, a forced target still falls
        // through to the fixed package.
        if (DDShareConfiguration.get().isForceTarget() && !(version == -1)) {
            return version;
        }
        int pubVersion = innerGetSdkVersionFromMetaData(context, "com.alibaba.android.rimet", -1);
        if (!(pubVersion == -1)) {
            return pubVersion;
        }

        return version;
    }

    private static int innerGetSdkVersionFromMetaData(Context context, String packageName, int defaultVersion) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                // A bundle lacking this key yields 0, which the caller treats as found because
                // only -1 means absent.
                int ver = bundle.getInt("android.intent.ding.SHARE_SDK_KEY");
                return ver;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Reached when the package is missing or has no meta-data.
        return defaultVersion;
    }
}
