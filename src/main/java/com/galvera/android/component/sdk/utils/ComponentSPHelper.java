/*
 * Saves and restores the whole component tree as one Gson JSON string in a private
 * SharedPreferences file, so a later start can read it back.
 */
package com.galvera.android.component.sdk.utils;

import android.app.Application;
import android.content.Context;

import com.galvera.android.component.sdk.bean.MobileComponents;

/**
 * Keeps the app's component tree between starts.
 */
public class ComponentSPHelper {
    private static final String SP_NAME = "ComponentSPHelper";
    private static final String KEY = "app_all_components";

    public static void setAppAllComponents(Application application, MobileComponents components) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // read right after already sees the new tree.
        application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, ComponetGsonUtils.buildGson().toJson(components)).apply();
    }

    /**
     * Null when nothing was ever saved; stored text that Gson cannot parse as MobileComponents
     * makes fromJson throw instead.
     */
    public static MobileComponents getAppAllComponents(Application application) {
        String json = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY, null);
        return json == null ? null : ComponetGsonUtils.buildGson().fromJson(json, MobileComponents.class);
    }
}
