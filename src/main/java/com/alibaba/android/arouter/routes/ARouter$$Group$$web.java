/*
 * Registers the web group's single route, which sends "/web/detail" to WebActivity with one
 * declared extra, url.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galrovio.rastar.ui.bbs.WebActivity;

import java.util.Map;

public class ARouter$$Group$$web implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The trailing -1 and Integer.MIN_VALUE are the priority and extra arguments of
    // RouteMeta.build, the same pair that every route shown here passes.
    atlas.put("/web/detail", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/web/detail", "web", new java.util.HashMap<String, Integer>() {{put("url", 8); }}, -1, Integer.MIN_VALUE));
  }
}
