/*
 * Collects the strings used for in-app navigation: scheme parts for deep links, ARouter page
 * paths, and the subset of paths listed as Flutter routes. Every field is a static constant fixed
 * when the class loads. The single INSTANCE holds no state and only gives object-style callers a
 * way to read FLUTTER_ROUTER_PATH.
 */
package com.galrovio.rastar.data.router;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RouterPath {
    /**
     * Created once when the class loads; since every field is static, this instance only serves
     * the getter at the end.
     */
    public static final RouterPath INSTANCE = new RouterPath();

    /**
     * ENDPOINT joins SCHEME, "://" and a host. SCHEME alone has no separator, while SCHEME_GAME
     * already ends in "://". So SCHEME fits a comparison with a parsed scheme, and SCHEME_GAME
     * fits a prefix test.
     */
    public static final String ENDPOINT = "ltcapp://app.example";
    public static final String SCHEME = "ltcapp";
    public static final String WEB = "web";
    public static final String WX = "wx";
    public static final String SCHEME_GAME = "game://";
    /**
     * Like SCHEME, WEB and WX, this is a bare name without "://".
     */
    public static final String HTTPS = "https";

    /**
     * ARouter takes the first path segment as the group, so these paths fall into groups such as
     * main, user, game, account, members and bbs. Every path starts with "/" and has at least two
     * segments.
     */
    public static final String PAGE_SPLASH = "/main/splash";
    public static final String PAGE_MAIN = "/main/home";
    public static final String PAGE_INVITATION_CODE = "/main/code";
    public static final String PAGE_SEARCH = "/main/search";

    public static final String PAGE_MY_ASSETS = "/user/assets";
    /**
     * This page and PAGE_EXCHANGE_INFO are in the game group even though they are declared among
     * the user pages.
     */
    public static final String PAGE_EXCHANGE_HISTORY = "/game/exchange/history";
    public static final String PAGE_MISSION = "/mission/list";
    public static final String PAGE_EXCHANGE_INFO = "/game/exchange/info";
    public static final String PAGE_USER_INFO = "/user/info";
    public static final String PAGE_SECRET_KEY = "/game/gift";
    public static final String PAGE_USER_SETTINGS = "/user/settings";
    public static final String PAGE_NOTIFY_SETTINGS = "/user/notify";
    public static final String PAGE_USER_EDIT = "/user/edit";
    public static final String PAGE_USER_ADDRESS = "/user/address";
    /**
     * Extends PAGE_USER_ADDRESS by one segment, but only the shorter path appears in
     * FLUTTER_ROUTER_PATH.
     */
    public static final String PAGE_USER_ADDRESS_MODIFY = "/user/address/modify";
    public static final String PAGE_GALLERY = "/photo/gallery";
    public static final String PAGE_SAVE_AVATAR = "/user/avatar";
    public static final String PAGE_MODIFY_NICKNAME = "/user/nickname/edit";
    public static final String PAGE_GAME_MANAGER = "/game/manager";
    public static final String PAGE_FOLLOWER = "/user/follower/list";
    public static final String PAGE_SEARCH_FOLLOWER = "/user/follower/search";
    public static final String PAGE_FOLLOWING = "/user/following/list";
    public static final String PAGE_USER_FEEDBACK = "/user/feedback";
    public static final String PAGE_VERSION_INFO = "/app/version";
    public static final String PAGE_MESSAGE = "/message/list";
    public static final String PAGE_MESSAGE_DETAIL = "/message/detail";
    public static final String PAGE_REPLY = "/message/reply";

    public static final String PAGE_ACCOUNT_LOGIN = "/account/login";
    public static final String PAGE_ACCOUNT_PHONE_LOGIN = "/account/phone/login";
    public static final String PAGE_ACCOUNT_BIND_SETTINGS = "/account/bind/settings";
    public static final String PAGE_ACCOUNT_DELETE = "/account/delete";
    public static final String PAGE_ACCOUNT_PRIVACY_POLICY = "/account/privacy/policy";
    public static final String PAGE_PRIVACY_AGREEMENT_SETTINGS = "/privacy/agreement/settings";
    public static final String PAGE_GAME_CENTER = "/game/center";
    public static final String PAGE_GAME_DATA = "/game/data";
    public static final String PAGE_GAME_DETAIL = "/game/detail";
    public static final String PAGE_WEB = "/web/detail";
    public static final String PAGE_WX_NOTIFY_SETTINGS = "/user/wxnotify";
    /**
     * Differs from PAGE_WX_NOTIFY_SETTINGS only by the extra "go" segment, so the two must stay
     * distinct strings.
     */
    public static final String PAGE_WX_GO_NOTIFY_SETTINGS = "/user/go/wxnotify";

    public static final String PAGE_MATERIAL_BACKPACK = "/material/backpack";
    public static final String PAGE_MATERIAL_DETAIL = "/material/detail";
    public static final String PAGE_MATERIAL_DUNGEON = "/material/dungeon";
    public static final String PAGE_MATERIAL_PART_UPGRADE = "/material/part/upgrade";
    public static final String PAGE_MATERIAL_FORGE = "/material/forge";
    public static final String PAGE_MATERIAL_BOX = "/material/box";
    public static final String PAGE_MATERIAL_MEDAL = "/material/medal";

    public static final String PAGE_DESCRIPTION_RIGHTS_ACTIVITY = "/members/description/rights";
    public static final String PAGE_MEMBER_GAME_RIGHTS_ACTIVITY = "/members/game/rights";
    public static final String PAGE_MEMBER_LEVEL_ACTIVITY = "/members/level/right";

    public static final String PAGE_BBS_POST = "/bbs/post";
    public static final String PAGE_BBS_AT = "/bbs/at/user";
    public static final String PAGE_BBS_SELECT_PLATE = "/bbs/plate/list";
    public static final String PAGE_BBS_SELECT_TYPE = "/bbs/post/type";
    public static final String PAGE_BBS_SELECT_TOPIC = "/bbs/post/topic";
    public static final String PAGE_BBS_POST_DETAIL = "/bbs/post/detail";
    public static final String PAGE_BBS_MOMENT_POST = "/bbs/moment/post";
    public static final String PAGE_BBS_COMMENT_DETAIL = "/bbs/comment/detail";
    public static final String PAGE_BBS_PLATE = "/bbs/plate/detail";
    public static final String PAGE_BBS_PLATE_MANAGE = "/bbs/plate/manage";
    public static final String PAGE_ALL_OFFICIAL = "/bbs/official";
    public static final String PAGE_ALL_GAME_LIST = "/bbs/all/game";
    public static final String PAGE_BBS_ADD_TAG = "/bbs/tag/add";
    public static final String PAGE_BBS_MODERATOR = "/bbs/moderator/list";
    public static final String PAGE_BBS_REPORT = "/bbs/report";
    public static final String PAGE_BBS_RATING_LIST = "/bbs/rating/list";
    public static final String PAGE_BBS_FOLLOWING_MOMENT = "/bbs/following";
    public static final String PAGE_PK_POST = "/bbs/pk/post";
    public static final String PAGE_BBS_PK_POST_CAMP_WIN_LIST = "/bbs/pk/post/camp/win";
    public static final String PAGE_HOT_TOPIC_LIST = "/bbs/hot/topic";
    public static final String PAGE_TAG_INFO = "/bbs/tag/info";

    public static final String PAGE_SHARE_ACTIVITY = "/share/activity";
    public static final String PAGE_MALL_CHECKOUT = "/mall/checkout";
    public static final String PAGE_MALL_RESULT = "/mall/result";
    public static final String PAGE_MALL_ACTIVITY = "/mall/activity";
    public static final String PAGE_GOODS_DETAIL_ACTIVITY = "/goods/detail/activity";
    public static final String PAGE_PURCHASE_HISTORY_ACTIVITY = "/purchase/history/activity";
    public static final String PAGE_USER_GUIDANCE = "/user/guidance";
    public static final String PAGE_USER_GUIDANCE_RENAME = "/user/rename";


    // flutter 路由名称
    public static final List<String> FLUTTER_ROUTER_PATH = CollectionsKt.listOf(
            PAGE_GOODS_DETAIL_ACTIVITY,
            PAGE_PURCHASE_HISTORY_ACTIVITY, PAGE_USER_ADDRESS
    );

    /**
     * Returns the static list built by Kotlin's read-only listOf, holding exactly
     * PAGE_GOODS_DETAIL_ACTIVITY, PAGE_PURCHASE_HISTORY_ACTIVITY and PAGE_USER_ADDRESS. A
     * containment check matches only equal strings, so "/user/address/modify" is not in it.
     */
    public final List<String> getFLUTTER_ROUTER_PATH() {
        return FLUTTER_ROUTER_PATH;
    }
}
