package com.galvera.android.component.sdk.component;

import com.galvera.android.component.sdk.bean.Component;

/**
 * Supplied by the app: the manager for a component, or null when the app has none.
 */
public interface IAppLauncher {
    IModuleManager loadModuleManager(Component component);
}
