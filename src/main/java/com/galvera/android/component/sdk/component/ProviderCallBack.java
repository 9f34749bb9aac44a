package com.galvera.android.component.sdk.component;

/**
 * The result of a provider action that runs later.
 */
public interface ProviderCallBack {
    void onError(int code, String msg);
}
