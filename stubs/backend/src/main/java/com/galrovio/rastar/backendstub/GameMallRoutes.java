/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: games (list, detail, compose lists, subscriptions, download reports and rewards, play records),
 * the island map and its unlocks, the boat shop, and the mall (tabs, goods, exchange, orders).
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static com.galrovio.rastar.backendstub.BackendStub.*;

final class GameMallRoutes {
  private GameMallRoutes() {}

  static Store S() { return store; }

  static void register() { games(); map(); boatShop(); mall(); }

  /** RecommendGame; subscription = reserved (operationType 1). */
  static JsonObject gameView(JsonObject g, Long uid) {
    long id = l(g, "id");
    Long sub = uid == null ? null : U(uid).subs.get(id + ":1");
    return add(pick(g, "id,name,currAndroidVersion,icon,description,packageName,androidDownloadUrl,rating,primaryImg,downRewardType,ltGameIdentity,moduleId,"
            + "state,packageSize,onlineTime,versionCode,onlineState,gameUpdateTime,advertVideo,gameExclusive,exclusiveType,labels,launchReward,downloadFinishReward,iconList"),
        "subscription", sub != null, "subscribeTime", sub == null ? 0 : sub, "operateTime", sub == null ? 0 : sub, "launchRewardState", false,
        "downloadFinishRewardState", uid != null && U(uid).done.contains("down:" + id), "vipRightGift", seed("gameRights").stream().anyMatch(x -> l(x, "gameId") == id));
  }

  static JsonObject game(long id) {
    JsonObject g = S().games.get(id);
    if (g == null) throw notFound("游戏");
    return g;
  }

  /** GameMap: state 1 = unlocked (first island, its plate followed, or unlocked here), its game (LockGame) and compose info. */
  static JsonObject mapView(JsonObject m, Long uid) {
    JsonObject g = S().games.get(l(m, "gameId")), c = S().composes.get(l(m, "composeId"));
    boolean open = l(m, "level") <= 1 || uid != null && (U(uid).plates.containsKey(l(m, "moduleId")) || U(uid).mapUnlocked.contains(i(m, "id")));
    return add(Store.pub(m), "state", open ? 1 : 0, "game", g == null ? null : pick(g, "id,name,icon,moduleId,downRewardType"), "gameComposeInfo", c == null ? null : composeInfo(c));
  }

  static JsonObject composeInfo(JsonObject c) { return add(pick(c, "id,name,icon,moduleId"), "gameNum", a(c, "gameIds").size()); }

  /** A player's role in a game (GameRoleModel), derived from the account so it stays the same. */
  static JsonObject roleIn(long uid, JsonObject g) {
    long power = 1000 + (uid * 37 + l(g, "id") * 101) % 9000;
    return o("nickname", s(S().users.get(uid), "nickName"), "gid", "g" + uid, "sid", "s1", "distName", s(g, "name") + " 一区",
        "dataList", arr(o("description", "战力", "value", "" + power, "sourceValue", power, "isWin", false), o("description", "等级", "value", "" + power / 100, "sourceValue", power / 100, "isWin", false)));
  }

  static void games() {
    on("GET", "game/list", r -> page(r, S().games.values().stream().map(g -> gameView(g, r.uid())).toList(), 10));
    // GameDetail
    on("GET", "game/{gameId}/detail", r -> {
      Long uid = r.uid();
      JsonObject g = game(r.pl("gameId")), plate = S().plates.get(l(g, "moduleId"));
      long id = l(g, "id");
      JsonArray done = new JsonArray();
      for (int k = 0; k < a(g, "downRewards").size(); k++) if (uid != null && U(uid).done.contains("down:" + id + ":" + k)) done.add(k);
      List<JsonObject> top = CommunityRoutes.postsOf(l(g, "moduleId")).limit(3).toList();
      return add(gameView(g, uid), "rating", s(g, "rating"), "otherRatings", a(g, "otherRatings"), "cups", a(g, "cups"), "advertImages", s(g, "advertImages"),
          "digest", s(g, "digest"), "downNum", i(g, "downNum") + S().st.values().stream().filter(u -> u.subs.containsKey(id + ":report")).count(),
          "module", plate == null ? null : add(pick(CommunityRoutes.plateItem(plate, uid), "id,name,icon,attentionNum,attentionState")),
          "qualityPosts", arr(top.stream().map(p -> o("id", l(p, "id"), "content", Store.strip(s(p, "content")), "rating", 5)).toList()),
          "qualityPlayers", arr(top.stream().map(p -> add(pick(S().author(l(p, "authorId"), uid), "id,nickName,smallAvatar,usingMedal"), "level", S().level(l(p, "authorId")))).toList()),
          "doneIndex", done, "gameRights", arr(seed("gameRights").stream().filter(x -> l(x, "gameId") == id).map(Store::pub).toList()));
    });
    // GameOfTypeBean {advertisements,gameList,gameComposeInfo}
    on("GET", "game/{gameComposeId}/compose/list", r -> {
      JsonObject c = S().composes.get(r.pl("gameComposeId"));
      if (c == null) throw notFound("游戏合集");
      JsonArray list = new JsonArray();
      for (JsonElement e : a(c, "gameIds")) if (S().games.containsKey(e.getAsLong())) list.add(gameView(S().games.get(e.getAsLong()), r.uid()));
      return o("advertisements", ConfigRoutes.banners(i(c, "bannerType"), 0, r.uid()).get("bannerInfos"), "gameList", list, "gameComposeInfo", composeInfo(c));
    });
    // form: gameId, operation (true add / false remove), operationType 0 book, 1 reserve, 2 focus, 3 my games
    on("POST", "game/subscribe", r -> {
      String key = l(game(r.ql("gameId", 0)), "id") + ":" + r.qi("operationType", 1);
      if (r.qb("operation", true)) U(r.me()).subs.putIfAbsent(key, now()); else U(r.me()).subs.remove(key);
      return null;
    });
    on("GET", "game/subscribe/list", r -> {
      long me = r.me();
      return arr(U(me).subs.entrySet().stream().filter(e -> e.getKey().endsWith(":" + r.qi("operationType", 1)) && S().games.containsKey(Long.parseLong(e.getKey().split(":")[0])))
          .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
          .map(e -> add(gameView(S().games.get(Long.parseLong(e.getKey().split(":")[0])), me), "subscribeTime", e.getValue(), "operateTime", e.getValue())).toList());
    });
    // a download started / finished (mission)
    on("GET|POST", "game/{gameId}/report", r -> { if (r.uid() != null) U(r.uid()).subs.putIfAbsent(l(game(r.pl("gameId")), "id") + ":report", now()); return null; });
    on("GET|POST", "game/{gameId}/download/report/mission", r -> {
      U(r.me()).subs.putIfAbsent(l(game(r.pl("gameId")), "id") + ":report", now());
      S().progress(r.me(), "download");
      return null;
    });
    // download reward number `index` of the game (seed downRewards), once; EquipItemList
    on("GET", "game/{gameId}/down/reward", r -> {
      long me = r.me();
      JsonObject g = game(r.pl("gameId"));
      int idx = r.qi("index", 0);
      if (idx < 0 || idx >= a(g, "downRewards").size()) throw notFound("奖励");
      U(me).subs.putIfAbsent(l(g, "id") + ":report", now()); // the app asks for it when the downloaded game is first launched
      if (!U(me).done.add("down:" + l(g, "id") + ":" + idx)) throw fail("奖励已领取");
      U(me).done.add("down:" + l(g, "id"));
      return o("items", S().grantAll(me, arr(a(g, "downRewards").get(idx)), "下载奖励：" + s(g, "name")));
    });
    // List<GameRecordModel>: the user's roles in games they have (my games, downloads, seed "plays")
    on("GET", "dynamic/role/v2/{roleId}/play/list", r -> {
      long id = UserRoutes.who(r, "roleId");
      S().user(id);
      return arr(S().games.values().stream().filter(g -> U(id).subs.containsKey(l(g, "id") + ":3") || U(id).subs.containsKey(l(g, "id") + ":report")
          || a(S().users.get(id), "plays").contains(g.get("id"))).map(g -> add(pick(g, "id,name,icon,moduleId"), "listBgImg", s(g, "primaryImg"),
          "roleDataList", arr(roleIn(id, g)))).toList());
    });
  }

  static void map() {
    on("GET", "map/list", r -> arr(S().maps.values().stream().map(m -> mapView(m, r.uid())).toList()));
    // {autoType, gameId}: unlocks the game's island (and follows its plate); answers its GameMap
    on("PUT|POST", "bbs/module/attention/auto", r -> {
      long me = r.me();
      JsonObject g = game(r.ql("gameId", 0)), m = S().maps.values().stream().filter(x -> l(x, "gameId") == l(g, "id") || l(x, "moduleId") == l(g, "moduleId"))
          .findFirst().orElseThrow(() -> notFound("岛屿"));
      U(me).mapUnlocked.add(i(m, "id"));
      if (S().plates.containsKey(l(m, "moduleId"))) CommunityRoutes.followPlate(me, l(m, "moduleId"), null);
      return mapView(m, me);
    });
    // List<PopupMessage {moduleId,tagId}>: unlocked islands whose popup is not seen yet
    on("GET", "bbs/module/map_popover/list", r -> arr(r.uid() == null ? List.of() : S().maps.values().stream().filter(m -> l(m, "level") > 1
        && i(mapView(m, r.uid()), "state") == 1 && !U(r.uid()).popoversSeen.contains(s(m, "moduleId"))).map(m -> o("moduleId", l(m, "moduleId"), "tagId", i(m, "id"))).toList()));
    on("POST", "bbs/module/{moduleId}/map_popover/view", r -> { U(r.me()).popoversSeen.add(r.p.get("moduleId")); return null; });
  }

  // ---------------- boat shop (seed boatShop: itemId (its currency), price, parkMinutes, pool) ----------------

  static JsonObject boat() { return ob(S().seed, "boatShop"); }

  /** ShipDockModel {state 1 sailing in (docks when parkTime is over; here at once) / 2 docked, parkTime, parkEndTime: ms left, 0 when over}. */
  static JsonObject shipView(long me) {
    long left = Math.max(0, U(me).parkEnd - now());
    return o("state", left > 0 ? 2 : 1, "parkTime", 0, "parkEndTime", left);
  }

  static void roll(Store.U u) {
    List<JsonObject> all = objs(a(boat(), "pool"));
    Collections.shuffle(all, S().rnd);
    u.shopItems = arr(all.stream().limit(3).map(x -> o("id", S().next(), "itemId", i(x, "itemId"), "num", i(x, "num"), "newFlag", false, "useTime", 0)).toList());
    u.shopBought = false;
  }

  /** ExchangePageModel {downTime (seconds left),price,canRefresh,state 0 open / 1 bought / 2 away,itemList,purchaseRecordList}. */
  static JsonObject shopView(long me) {
    Store.U u = U(me);
    boolean docked = u.parkEnd > now();
    JsonArray recent = new JsonArray();
    for (var e : S().st.entrySet())
      for (JsonObject rec : e.getValue().boatRecords.stream().limit(3).toList())
        for (JsonObject it : objs(a(rec, "itemList"))) recent.add(o("nickname", s(S().users.get(e.getKey()), "nickName"), "itemName", S().itemName(i(it, "itemId"))));
    return o("downTime", docked ? (u.parkEnd - now()) / 1000 : 0, "price", i(boat(), "price"), "canRefresh", docked,
        "state", !docked ? 2 : u.shopBought ? 1 : 0, "itemList", docked ? u.shopItems : arr(), "purchaseRecordList", recent);
  }

  static Store.U docked(long me) {
    if (U(me).parkEnd <= now()) throw fail("商船尚未靠岸");
    return U(me);
  }

  static void boatShop() {
    on("GET", "boat_shop/time", r -> shipView(r.me()));
    on("POST", "boat_shop/park", r -> {
      Store.U u = U(r.me());
      if (u.parkEnd <= now()) { u.parkEnd = now() + i(boat(), "parkMinutes") * 60_000L; roll(u); }
      return shipView(r.me());
    });
    on("GET", "boat_shop/info", r -> shopView(r.me()));
    on("GET|POST", "boat_shop/info/refresh", r -> {
      Store.U u = docked(r.me());
      roll(u);
      return shopView(r.me());
    });
    on("POST", "boat_shop/purchase", r -> {
      long me = r.me();
      Store.U u = docked(me);
      if (u.shopBought) throw fail("本次商品已购买");
      S().grant(me, i(boat(), "itemId"), -i(boat(), "price"), "商船购买");
      S().grantAll(me, u.shopItems, "商船购买");
      u.shopBought = true;
      u.boatRecords.add(0, o("id", S().next(), "cost", i(boat(), "price"), "createTime", dateTime(now()), "itemList", u.shopItems.deepCopy()));
      return null;
    });
    // Page<ExchangeHistoryModel {cost,createTime,itemList,id}>
    on("GET", "boat_shop/record/list", r -> page(r, U(r.me()).boatRecords, 10));
  }

  // ---------------- mall ----------------

  /** GoodsData {id (a string),priceInfo,itemInfo,tagInfoList}. */
  static JsonObject goodsView(JsonObject g) { return add(pick(g, "priceInfo,itemInfo,tagInfoList"), "id", s(g, "id")); }

  static JsonObject goods(long id) {
    JsonObject g = S().goods.get(id);
    if (g == null) throw notFound("商品");
    return g;
  }

  static void mall() {
    on("GET", "exchange/tab/list", r -> o("tabInfoList", a(S().seed, "exchangeTabs")));
    on("GET", "exchange/list", r -> page(r, S().goods.values().stream().filter(g -> r.qi("tagId", 0) <= 0 || i(g, "tabId") == r.qi("tagId", 0)).map(GameMallRoutes::goodsView).toList(), 10));
    // GoodsDetail {id,itemInfo,marketingList,priceInfo,tagInfoList}
    on("GET", "exchange/item/detail", r -> pick(goods(r.ql("itemId|id", 0)), "id,itemInfo,priceInfo,tagInfoList,marketingList"));
    // ExtendInfoDto -> ExchangeRewardModel {recordId,extendInfoDto,itemInfo,orderState,orderTime,priceInfo}. itemInfo.type: 1 items (seed rewards),
    // 2/3/6 codes, 4 goods by post (name/phoneNo/addr), 7 recharge to phoneNo, 8-9 to accountNo; priced in coins (seed coinItemId); needVipLevel; stock itemInfo.num
    on("POST", "exchange/{itemId}", r -> {
      long me = r.me();
      JsonObject g = goods(r.pl("itemId")), info = ob(g, "itemInfo"), ext = r.jo().deepCopy();
      int type = i(info, "type");
      boolean plate = i(info, "accountType") == 2;
      if (i(info, "num") <= 0) throw fail("商品已兑完");
      if (i(g, "needVipLevel") > S().vipLevel(me)) throw fail("会员等级不足");
      if (type == 4 && (s(ext, "name").isBlank() || s(ext, "phoneNo").isBlank() || s(ext, "addr").isBlank())) throw fail("请填写收货地址");
      if (type >= 7 && (plate ? s(ext, "accountNo").isBlank() : !s(ext, type == 7 ? "phoneNo" : "accountNo").matches("1\\d{10}"))) throw fail(plate ? "请输入车牌号" : "请输入正确的手机号");
      S().grant(me, S().coinItem, -i(ob(g, "priceInfo"), "price"), "兑换：" + s(info, "name"));
      info.addProperty("num", i(info, "num") - 1);
      if (type == 1) S().grantAll(me, a(g, "rewards"), "兑换：" + s(info, "name"));
      if (type == 2 || type == 3 || type == 6)
        add(ext, "conversionCode", "EX" + S().hex(5).toUpperCase(), "cardNo", "C" + S().next(), "cardKey", S().hex(6).toUpperCase(), "instruction", s(info, "instruction"));
      JsonObject rec = o("recordId", S().next(), "extendInfoDto", ext, "itemInfo", add(info.deepCopy(), "num", 1), "orderState", type == 4 || type >= 7 ? 1 : 2,
          "orderTime", now(), "priceInfo", ob(g, "priceInfo"), "_tab", i(g, "tabId"));
      U(me).orders.add(0, rec);
      S().progress(me, "exchange");
      return Store.pub(rec);
    });
    // Page<ExchangeRecordModel {priceInfo,tabInfo,id,itemInfo,exchangeTime,whetherChange,orderState}>
    on("GET", "exchange/record", r -> page(r, U(r.me()).orders.stream().map(x -> add(pick(x, "priceInfo,itemInfo,orderState"), "id", l(x, "recordId"),
        "exchangeTime", l(x, "orderTime"), "whetherChange", false, "tabInfo", seed("exchangeTabs").stream().filter(t -> i(t, "id") == i(x, "_tab")).findFirst().orElse(null))).toList(), 20));
    on("GET", "exchange/reward/{recordId}", r -> Store.pub(U(r.me()).orders.stream().filter(x -> l(x, "recordId") == r.pl("recordId")).findFirst().orElseThrow(() -> notFound("兑换记录"))));
  }
}
