/*
 * Registers the share group's single route, "/share/activity", which points at ShareActivity along
 * with the names and type codes of the extras it accepts.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galrovio.rastar.share.ShareActivity;

import java.util.Map;

public class ARouter$$Group$$share implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Five extras are declared: "type" uses a different type code from webUrl, imageUrl,
    // description and title, which all share one code.
    atlas.put("/share/activity", RouteMeta.build(RouteType.ACTIVITY, ShareActivity.class, "/share/activity", "share", new java.util.HashMap<String, Integer>() {{put("webUrl", 8); put("imageUrl", 8); put("description", 8); put("type", 3); put("title", 8); }}, -1, Integer.MIN_VALUE));
  }
}
