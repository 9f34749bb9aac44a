/*
 * Adds two paths in the "web" group to the router's path table, one for an activity and one for a
 * fragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.android.gbyx.base.CompWebFragment;
import com.android.gbyx.base.ComponentWebActivity;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group argument "web" matches the key that ARouter$$Root$$app uses for this class, and
    // put overwrites any earlier entry with the same path.
    atlas.put("/web/common", RouteMeta.build(RouteType.ACTIVITY, ComponentWebActivity.class, "/web/common", "web", null, -1, -2147483648));
    atlas.put("/web/web_fragment", RouteMeta.build(RouteType.FRAGMENT, CompWebFragment.class, "/web/web_fragment", "web", null, -1, -2147483648));
  }
}
