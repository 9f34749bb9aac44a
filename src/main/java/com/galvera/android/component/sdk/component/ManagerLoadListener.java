/*
 * Two callbacks report whether a module load succeeded or failed, each with a message.
 */
package com.galvera.android.component.sdk.component;

public interface ManagerLoadListener {
    void onModuleLoadSucess(String message);

    void onModuleLoadError(String message);
}
