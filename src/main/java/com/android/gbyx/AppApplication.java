package com.android.gbyx;

import android.app.Application;
import android.content.Context;

import com.tencent.mmkv.MMKV;

public class AppApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        MMKV.initialize(this);
    }
}
