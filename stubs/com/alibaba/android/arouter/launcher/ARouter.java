/*
 * Stand-in for ARouter's entry point: init, build and navigation through the route tables.
 * No class of the app uses @Autowired, so inject has nothing to fill.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {
    private static final ARouter instance = new ARouter();
    private static Context context;

    public static void init(Application application) {
        context = application;
        try {
            LogisticsCenter.init(ARouter.class.getClassLoader());
        } catch (Exception e) {
            throw new IllegalStateException("ARouter init failed", e);
        }
    }

    public static ARouter getInstance() {
        if (context == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public Postcard build(String path) {
        // Throws IllegalArgumentException where ARouter throws its HandlerException, and no
        // path-replace service is consulted.
        if (TextUtils.isEmpty(path) || !path.startsWith("/") || path.indexOf('/', 1) < 0) {
            throw new IllegalArgumentException("ARouter::Parameter is invalid! " + path);
        }
        return new Postcard(path, path.substring(1, path.indexOf('/', 1)));
    }

    public void inject(Object thiz) {
    }
}
