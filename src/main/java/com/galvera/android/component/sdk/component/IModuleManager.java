package com.galvera.android.component.sdk.component;

import android.content.Context;

import com.galvera.android.component.sdk.alpha.Task;
import com.galvera.android.component.sdk.bean.Component;

/**
 * A module's manager, created by the app launcher for one component group.
 */
public interface IModuleManager {
    void onCreate(Context context, Component component);

    void onDestory();

    /** The module's start-up work, or null when it has none. */
    Task registerTask(Component component);

    Object getManagerParamsByKey(String key);
}
