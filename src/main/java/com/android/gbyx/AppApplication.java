/*
 * Runs once per process before any screen: it stores itself in the static context field, starts
 * each library in turn, then registers lifecycle callbacks whose only work is to track the resumed
 * activity. The static currentActivity() reads that tracked value, which is null between a pause
 * and the next resume.
 */
package com.android.gbyx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvera.android.base.BaseQDCApplication;
import com.hjq.toast.ToastUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.tencent.mmkv.MMKV;

/**
 * The app: starts the stores, router, toasts and downloaders that the screens use, and keeps the
 * resumed activity for the code that shows dialogs on it.
 */
public class AppApplication extends BaseQDCApplication {
    public static Context context;
    private static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the application object, which lives as long as the process, so keeping it in a
        // static field does not hold on to any screen.
        context = this;
        MMKV.initialize(this);
        ARouter.init(this);
        ToastUtils.init(this);
        OkGo.getInstance().init(this);
        FileDownloader.setup(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume replaces the tracked activity, so the one resumed last wins.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the paused activity is still the tracked one, so a pause
                // reported after another activity has already resumed does not wipe the newer one.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The activity in front, or null while none is resumed.
     */
    public static Activity currentActivity() {
        return currentActivity;
    }
}
