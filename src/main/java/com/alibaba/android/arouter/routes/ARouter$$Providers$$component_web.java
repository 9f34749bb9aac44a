/*
 * Lets the router find WebModuleProvider by the interface name IModuleProvider instead of by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galvera.android.component.web.WebModuleProvider;

import java.util.Map;

public class ARouter$$Providers$$component_web implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the fully qualified interface name, and the path and group repeat the
    // "/webapp/provider" entry so both routes agree.
    providers.put("com.galvera.android.component.sdk.component.IModuleProvider", RouteMeta.build(RouteType.PROVIDER, WebModuleProvider.class, "/webapp/provider", "webapp", null, -1, -2147483648));
  }
}
