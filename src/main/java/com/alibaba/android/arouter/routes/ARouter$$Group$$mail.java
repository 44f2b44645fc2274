/*
 * Registers the two mail activity routes with ARouter: loadInto puts each path into the route
 * table with a RouteMeta naming its activity class, the same path and the group "mail".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galrovio.rastar.ui.user.MailDetailActivity;
import com.galrovio.rastar.ui.user.MyMessageActivity;

import java.util.Map;

public class ARouter$$Group$$mail implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys are full paths; an existing entry with the same path is replaced.
    atlas.put("/mail/detail", RouteMeta.build(RouteType.ACTIVITY, MailDetailActivity.class, "/mail/detail", "mail", null, -1, Integer.MIN_VALUE));
    atlas.put("/mail/list", RouteMeta.build(RouteType.ACTIVITY, MyMessageActivity.class, "/mail/list", "mail", null, -1, Integer.MIN_VALUE));
  }
}
