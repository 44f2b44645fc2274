/*
 * Builds the index that maps each group name to the class that registers that group's routes. The
 * router loads this index first. It creates a group class only when a path in that group is first
 * requested, and then calls the class's loadInto to fill the atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key matches the first path segment and the group string that its class passes to
    // RouteMeta.build, as "user" does for ARouter$$Group$$user and its /user/... paths.
    routes.put("account", ARouter$$Group$$account.class);
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("bbs", ARouter$$Group$$bbs.class);
    routes.put("game", ARouter$$Group$$game.class);
    routes.put("goods", ARouter$$Group$$goods.class);
    routes.put("mail", ARouter$$Group$$mail.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("mall", ARouter$$Group$$mall.class);
    routes.put("material", ARouter$$Group$$material.class);
    routes.put("members", ARouter$$Group$$members.class);
    routes.put("message", ARouter$$Group$$message.class);
    routes.put("mission", ARouter$$Group$$mission.class);
    routes.put("photo", ARouter$$Group$$photo.class);
    routes.put("privacy", ARouter$$Group$$privacy.class);
    routes.put("purchase", ARouter$$Group$$purchase.class);
    routes.put("share", ARouter$$Group$$share.class);
    routes.put("skill", ARouter$$Group$$skill.class);
    routes.put("user", ARouter$$Group$$user.class);
    routes.put("web", ARouter$$Group$$web.class);
  }
}
