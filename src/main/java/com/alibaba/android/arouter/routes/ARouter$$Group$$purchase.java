/*
 * Registers the purchase group's only route, which maps the path "/purchase/history/activity" to
 * PurchaseHistoryActivity in the router's atlas when the group is loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galrovio.rastar.ui.mall.PurchaseHistoryActivity;

import java.util.Map;

public class ARouter$$Group$$purchase implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The parameter map is null because this route declares no typed extras.
    atlas.put("/purchase/history/activity", RouteMeta.build(RouteType.ACTIVITY, PurchaseHistoryActivity.class, "/purchase/history/activity", "purchase", null, -1, Integer.MIN_VALUE));
  }
}
