package com.galvera.android.component.sdk.component;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * What a module offers other modules: actions by number, run now or later.
 */
public interface IModuleProvider extends IProvider {
    void asyncExecute(int action, Object params, ProviderCallBack callback);

    Object syncExecute(int action, Object params);

    void cancelAll();
}
