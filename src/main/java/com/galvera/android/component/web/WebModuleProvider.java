/*
 * A provider that stores the context given to init and supports no actions. Every async call
 * reports error code 0 with a failure message, every sync call returns null, and cancelAll drops
 * the stored context.
 */
package com.galvera.android.component.web;

import android.content.Context;

import com.galvera.android.component.sdk.component.IModuleProvider;
import com.galvera.android.component.sdk.component.ProviderCallBack;

public class WebModuleProvider  implements IModuleProvider {
    private Context context;
    @Override
    public void init(Context context) {
        this.context=context;

    }

    @Override
    public void asyncExecute(int action, Object params, ProviderCallBack callback) {
        callback.onError(0,"执行失败");
    }

    @Override
    public Object syncExecute(int action, Object params) {
        return null;
    }

    @Override
    public void cancelAll() {
        context=null;
    }
}
