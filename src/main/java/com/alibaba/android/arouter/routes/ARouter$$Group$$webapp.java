/*
 * Adds two provider paths in the "webapp" group to the path table, so WebModuleManager and
 * WebModuleProvider can each be fetched by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galvera.android.component.web.WebModuleManager;
import com.galvera.android.component.web.WebModuleProvider;

import java.util.Map;

public class ARouter$$Group$$webapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/webapp/manager", RouteMeta.build(RouteType.PROVIDER, WebModuleManager.class, "/webapp/manager", "webapp", null, -1, -2147483648));
    // WebModuleProvider is also listed by interface name in ARouter$$Providers$$component_web with
    // the same path and group, so it can be found either way.
    atlas.put("/webapp/provider", RouteMeta.build(RouteType.PROVIDER, WebModuleProvider.class, "/webapp/provider", "webapp", null, -1, -2147483648));
  }
}
