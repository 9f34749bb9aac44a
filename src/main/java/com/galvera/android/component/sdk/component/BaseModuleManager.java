/*
 * Base for module managers. onCreate stores the component, registers the module's provider, runs
 * init and only then marks the module initialized; onDestory cancels the provider's work and
 * clears that mark.
 */
package com.galvera.android.component.sdk.component;

import android.content.Context;

import com.galvera.android.component.sdk.bean.Component;

/**
 * Keeps a module's component and provider between onCreate and onDestory.
 */
public abstract class BaseModuleManager implements IModuleManager {
    protected Component component;
    protected Boolean isInit = false;
    protected IModuleProvider moduleProvider;

    @Override
    public void onCreate(Context context, Component component) {
        this.component = component;
        // Registered before init so that init can already use the provider.
        moduleProvider = registerProvider(context);
        init(context);
        isInit = true;
    }

    @Override
    public void onDestory() {
        if (moduleProvider != null) {
            moduleProvider.cancelAll();
        }
        // The component is kept after destroy; only the flag is reset.
        isInit = false;
    }

    protected abstract IModuleProvider registerProvider(Context context);

    public abstract IModuleProvider getModuleProvider();

    protected abstract String getModuleVersion();

    public abstract void init(Context context);

    public abstract Boolean isInit();

    public abstract Component getDefaultComponentRoute();

    public abstract void updateDefaultComponentRoute(Component component);
}
