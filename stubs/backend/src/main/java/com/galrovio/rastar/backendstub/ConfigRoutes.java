/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: what the app's start needs (agreement, config, home modules and the paths they name, active
 * resources, face popups, version check) plus banners and the home feed.
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.galrovio.rastar.backendstub.BackendStub.*;

final class ConfigRoutes {
  private ConfigRoutes() {}

  static Store S() { return store; }

  static void register() {
    // AgreementModel {agreementTitle,agreement,privacyAgreement,userAgreement (URLs of /share/doc/..),versionNo}
    on("POST|GET", "agreement", r -> S().seed.get("agreement"));
    on("GET", "/share/doc/{name}", r -> new Raw(200, "text/html;charset=UTF-8",
        ("<!doctype html><meta charset=utf-8>" + s(ob(S().seed, "docs"), r.p.get("name"))).getBytes(StandardCharsets.UTF_8), Map.of()));
    // ActiveResourceConfig {resList,checkedResList,startTime,expiredTime}
    on("GET", "config/active/resources", r -> S().seed.get("activeResources"));
    on("GET", "config/switch", r -> S().seed.get("switches"));
    // List<HomeListModel {templateType,apiConfig,frame,id,childList}>; every apiConfig path is served here
    on("GET", "home/list", r -> S().seed.get("homeList"));
    // List<FaceListModel {itemList,location}>
    on("GET", "face/list", r -> S().seed.get("faceList"));
    // UpgradeModel; a versionCode above the app's 1525 offers an update (setting backend.stub.upgradeVersionCode overrides the seed's)
    on("GET", "version/apk", r -> add(pick(ob(S().seed, "upgrade"), "des,forceUpdate,releaseTime,version,refreshState"),
        "versionCode", Integer.parseInt(setting("backend.stub.upgradeVersionCode", "BACKEND_STUB_UPGRADE_VERSION_CODE", "" + i(ob(S().seed, "upgrade"), "versionCode"))),
        "downloadUrl", S().pub + "/files/app/upgrade.apk", "packageSize", String.valueOf(FileRoutes.upgradeSize())));
    // List<PKBackgroundData {id,url}> for type 2
    on("GET", "config/current/resources", r -> r.qi("type", 2) == 2 ? S().seed.get("pkBackgrounds") : new JsonArray());
    // BannerInfos {bannerInfos:[{picUrl,actionUrl,title,subtitle,buttonLabel,extend:{game}}]}: bannerType 1 home, 3 mall, 4 games, 11 members
    on("GET", "banner/list", r -> banners(r.qi("bannerType", 1), r.ql("moduleId", 0), r.uid()));
    // Page<HomeFeed {title,type,data}>: 0/3 one RecommendGame, 1 [LatestDiscuss], 2 [ComingGame], 4 [LimitedTimeActivity], 5 [RecommendGame]
    on("GET", "home/page/list", r -> page(r, homeFeed(r.uid()), 10));
  }

  /** A plate's own banners when moduleId names one that has them, else those of the banner type. */
  static JsonObject banners(int type, long moduleId, Long uid) {
    JsonObject p = S().plates.get(moduleId);
    JsonArray src = p != null && p.has("banners") ? a(p, "banners") : a(ob(S().seed, "banners"), String.valueOf(type));
    return o("bannerInfos", arr(objs(src).stream().map(b -> add(pick(b, "picUrl,actionUrl,title,subtitle,buttonLabel"),
        "extend", S().games.containsKey(l(b, "gameId")) ? o("game", GameMallRoutes.gameView(S().games.get(l(b, "gameId")), uid)) : null)).toList()));
  }

  static List<JsonObject> homeFeed(Long uid) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject f : seed("homeFeed")) {
      Object data = switch (i(f, "type")) {
        case 0, 3 -> S().games.containsKey(l(f, "gameId")) ? GameMallRoutes.gameView(S().games.get(l(f, "gameId")), uid) : null;
        case 1 -> arr(CommunityRoutes.newest(CommunityRoutes.livePosts().filter(p -> i(p, "postType") == 1)).limit(Math.max(1, i(f, "limit")))
            .map(p -> add(pick(p, "id,title"), "content", Store.strip(s(p, "content")), "primaryImg", s(ob(p, "bgImg"), "imgUrl"))).toList());
        case 2 -> arr(S().games.values().stream().filter(g -> i(g, "onlineState") != 1).map(g -> pick(g, "id,name,icon")).toList());
        case 4 -> a(f, "activities");
        case 5 -> arr(S().games.values().stream().filter(g -> i(g, "onlineState") == 1).map(g -> GameMallRoutes.gameView(g, uid)).toList());
        default -> null;
      };
      if (data != null) out.add(o("title", s(f, "title"), "type", i(f, "type"), "data", data));
    }
    return out;
  }
}
