package com.galvera.android.base;

import android.app.Application;
import android.content.Context;

/**
 * The application that the base library reaches through static calls.
 */
public class BaseQDCApplication extends Application {
    private static BaseQDCApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseQDCApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
