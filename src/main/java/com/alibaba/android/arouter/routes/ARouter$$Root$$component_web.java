/*
 * Maps the group name "webapp" to ARouter$$Group$$webapp, which registers the manager and provider
 * paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$component_web implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // This key must equal the group argument in that class's RouteMeta entries.
    routes.put("webapp", ARouter$$Group$$webapp.class);
  }
}
