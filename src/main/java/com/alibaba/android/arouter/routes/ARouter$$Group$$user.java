/*
 * Fills the router's atlas with every route of the user group: seventeen paths, each mapped to an
 * activity class together with the names and type codes of any extras it declares. The router
 * calls loadInto the first time it needs a path whose first segment is "user", and afterwards
 * looks each path up by its exact string. Each key equals the path passed to RouteMeta.build, and
 * every entry passes "user" as its group. That group string matches the key under which the root
 * index registers this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galrovio.rastar.ui.home.ProfileGuideActivity;
import com.galrovio.rastar.ui.home.UserGuidanceActivity;
import com.galrovio.rastar.ui.search.SearchFollowerActivity;
import com.galrovio.rastar.ui.user.AddressManagementActivity;
import com.galrovio.rastar.ui.user.FollowerActivity;
import com.galrovio.rastar.ui.user.FollowingActivity;
import com.galrovio.rastar.ui.user.ModifyAddressActivity;
import com.galrovio.rastar.ui.user.ModifyNicknameActivity;
import com.galrovio.rastar.ui.user.MyAssetsActivity;
import com.galrovio.rastar.ui.user.NotifySettingsActivity;
import com.galrovio.rastar.ui.user.OpenWechatNotifyActivity;
import com.galrovio.rastar.ui.user.SaveAvatarActivity;
import com.galrovio.rastar.ui.user.UserFeedbackActivity;
import com.galrovio.rastar.ui.user.UserInfoActivity;
import com.galrovio.rastar.ui.user.UserInfoEditActivity;
import com.galrovio.rastar.ui.user.UserSettingsActivity;
import com.galrovio.rastar.ui.user.WxNotifySettingsActivity;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares two extras with different type codes; routes without extras pass null instead of an
    // empty map.
    atlas.put("/user/address", RouteMeta.build(RouteType.ACTIVITY, AddressManagementActivity.class, "/user/address", "user", new java.util.HashMap<String, Integer>() {{put("selectedMode", 0); put("addressId", 3); }}, -1, Integer.MIN_VALUE));
    // The single address extra uses a type code that appears nowhere else in this group.
    atlas.put("/user/address/modify", RouteMeta.build(RouteType.ACTIVITY, ModifyAddressActivity.class, "/user/address/modify", "user", new java.util.HashMap<String, Integer>() {{put("address", 10); }}, -1, Integer.MIN_VALUE));
    atlas.put("/user/assets", RouteMeta.build(RouteType.ACTIVITY, MyAssetsActivity.class, "/user/assets", "user", new java.util.HashMap<String, Integer>() {{put("assets_type", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/user/avatar", RouteMeta.build(RouteType.ACTIVITY, SaveAvatarActivity.class, "/user/avatar", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/edit", RouteMeta.build(RouteType.ACTIVITY, UserInfoEditActivity.class, "/user/edit", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/feedback", RouteMeta.build(RouteType.ACTIVITY, UserFeedbackActivity.class, "/user/feedback", "user", null, -1, Integer.MIN_VALUE));
    // The follower list, the following list and /user/info all declare roleId with the same type
    // code.
    atlas.put("/user/follower/list", RouteMeta.build(RouteType.ACTIVITY, FollowerActivity.class, "/user/follower/list", "user", new java.util.HashMap<String, Integer>() {{put("roleId", 4); }}, -1, Integer.MIN_VALUE));
    // This route sits in the user group because its path starts with /user, even though the target
    // is in a search package.
    atlas.put("/user/follower/search", RouteMeta.build(RouteType.ACTIVITY, SearchFollowerActivity.class, "/user/follower/search", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/following/list", RouteMeta.build(RouteType.ACTIVITY, FollowingActivity.class, "/user/following/list", "user", new java.util.HashMap<String, Integer>() {{put("roleId", 4); }}, -1, Integer.MIN_VALUE));
    // /user/go/wxnotify and /user/wxnotify are separate keys that reach different activities;
    // Map.put would silently replace an entry if two paths here were equal.
    atlas.put("/user/go/wxnotify", RouteMeta.build(RouteType.ACTIVITY, OpenWechatNotifyActivity.class, "/user/go/wxnotify", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/guidance", RouteMeta.build(RouteType.ACTIVITY, UserGuidanceActivity.class, "/user/guidance", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/info", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/user/info", "user", new java.util.HashMap<String, Integer>() {{put("roleId", 4); put("index", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/user/nickname/edit", RouteMeta.build(RouteType.ACTIVITY, ModifyNicknameActivity.class, "/user/nickname/edit", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/notify", RouteMeta.build(RouteType.ACTIVITY, NotifySettingsActivity.class, "/user/notify", "user", null, -1, Integer.MIN_VALUE));
    // The path name and the target class name differ here, so check the class, not the path, when
    // tracing what /user/rename opens.
    atlas.put("/user/rename", RouteMeta.build(RouteType.ACTIVITY, ProfileGuideActivity.class, "/user/rename", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/settings", RouteMeta.build(RouteType.ACTIVITY, UserSettingsActivity.class, "/user/settings", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/user/wxnotify", RouteMeta.build(RouteType.ACTIVITY, WxNotifySettingsActivity.class, "/user/wxnotify", "user", null, -1, Integer.MIN_VALUE));
  }
}
