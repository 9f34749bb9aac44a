/* Stand-in for ARouter: a service reached through a PROVIDER route. */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
