/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: the in-memory state (loaded from the seed data file, seed.json), accounts and tokens, and the
 * views shared by several areas (user, author, role, inventory, messages, mission progress).
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;

import static com.galrovio.rastar.backendstub.BackendStub.*;

final class Store {
  final JsonObject seed;
  final String pub;
  private long seq = 200000;
  final SecureRandom rnd = new SecureRandom();
  final Map<Long, JsonObject> users = new LinkedHashMap<>(), plates = new LinkedHashMap<>(), topics = new LinkedHashMap<>(),
      posts = new LinkedHashMap<>(), comments = new LinkedHashMap<>(), replies = new LinkedHashMap<>(), games = new LinkedHashMap<>(),
      composes = new LinkedHashMap<>(), maps = new LinkedHashMap<>(), goods = new LinkedHashMap<>();
  final Map<Long, U> st = new HashMap<>();
  final Map<String, long[]> tokens = new HashMap<>();      // token -> {uid, validUntil, isRefresh}
  final Map<String, String[]> sms = new HashMap<>();       // phone -> {code, sentAt}
  final Map<String, JsonObject> wechat = new HashMap<>();  // openId -> WechatUserInfo
  final Map<Integer, JsonObject> items = new LinkedHashMap<>(), equips = new LinkedHashMap<>();
  final List<JsonObject> reports = new ArrayList<>(), feedback = new ArrayList<>();
  final Map<String, byte[]> files = new HashMap<>();        // uploads: key -> bytes
  final Map<String, String> fileTypes = new HashMap<>();
  final int coinItem;

  /** Per-user state. */
  static final class U {
    final Set<Long> follows = new LinkedHashSet<>(), watch = new HashSet<>(), blacks = new LinkedHashSet<>(), likedPosts = new HashSet<>(),
        likedComments = new HashSet<>(), likedReplies = new HashSet<>(), favs = new LinkedHashSet<>(), topicFollows = new LinkedHashSet<>(),
        pkPosts = new LinkedHashSet<>();
    final LinkedHashMap<Long, Integer> plates = new LinkedHashMap<>();   // followed plate -> map order
    final Map<Integer, JsonObject> inv = new LinkedHashMap<>();          // itemId -> MyEquipItem (stackable)
    final List<JsonObject> equips = new ArrayList<>(), boxes = new ArrayList<>(), messages = new ArrayList<>(), mails = new ArrayList<>(),
        addresses = new ArrayList<>(), orders = new ArrayList<>(), interactions = new ArrayList<>(), scoreRecords = new ArrayList<>(),
        materialRecords = new ArrayList<>(), boatRecords = new ArrayList<>(), pendingBossReward = new ArrayList<>();
    final Map<String, Long> subs = new LinkedHashMap<>();        // "gameId:operationType" (or ":report") -> time
    final Map<String, Integer> progress = new HashMap<>();       // mission progress by "day:missionId" / "missionId"
    final Set<String> done = new HashSet<>(), signDays = new TreeSet<>(), popoversSeen = new HashSet<>();
    final Map<Integer, Integer> partExp = new HashMap<>(), skillLevels = new HashMap<>(), skillSlots = new HashMap<>();
    final Set<Integer> rightsReceived = new HashSet<>(), mapUnlocked = new HashSet<>();
    boolean remind, animationSeen, shopBought;
    int supplementUsed, castleLevel = 1, lastCastleLevel = 1, readInteractions;
    long offlineFrom = now(), parkEnd;
    JsonArray shopItems;
  }

  private Store(JsonObject seed, String pub) { this.seed = seed; this.pub = pub; coinItem = i(seed, "coinItemId"); }

  static Store load(String pub) {
    String text;
    try {
      String file = setting("backend.stub.seed", "BACKEND_STUB_SEED", null);
      if (file != null) text = Files.readString(Path.of(file));
      else try (InputStream in = Store.class.getResourceAsStream("/seed.json")) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    } catch (Exception e) { throw new IllegalStateException("cannot read seed data: " + e, e); }
    Store s = new Store(fix(JsonParser.parseString(text), pub, now()).getAsJsonObject(), pub);
    s.init();
    return s;
  }

  /** Seed conventions: "@/..." (also inside HTML as "@/) is a URL on this server; negative *Time/*Date numbers are "now minus". */
  private static JsonElement fix(JsonElement e, String pub, long now) {
    if (e.isJsonArray()) { JsonArray a = new JsonArray(); for (JsonElement x : e.getAsJsonArray()) a.add(fix(x, pub, now)); return a; }
    if (e.isJsonObject()) {
      JsonObject o = new JsonObject();
      for (var en : e.getAsJsonObject().entrySet()) {
        JsonElement v = fix(en.getValue(), pub, now);
        String k = en.getKey();
        if ((k.endsWith("Time") || k.endsWith("Date")) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber() && v.getAsLong() < 0) v = new JsonPrimitive(now + v.getAsLong());
        o.add(k, v);
      }
      return o;
    }
    if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("@/")) {
      String v = e.getAsString().replace("\"@/", "\"" + pub + "/");
      return new JsonPrimitive(v.startsWith("@/") ? pub + v.substring(1) : v);
    }
    return e;
  }

  private void load(String key, String id, Map<Long, JsonObject> into) { for (JsonObject x : objs(a(seed, key))) into.put(l(x, id), x); }

  private void init() {
    for (JsonObject x : objs(a(seed, "items"))) items.put(i(x, "id"), x);
    for (JsonObject x : objs(a(seed, "equips"))) equips.put(i(x, "itemId"), x);
    load("plates", "id", plates); load("topics", "childModuleId", topics); load("games", "id", games); load("gameComposes", "id", composes);
    load("maps", "id", maps); load("goods", "id", goods); load("posts", "id", posts); load("comments", "id", comments); load("replies", "id", replies);
    for (JsonObject g : games.values()) g.addProperty("androidDownloadUrl", pub + "/files/game/" + l(g, "id") + ".apk");
    for (JsonObject x : objs(a(seed, "users"))) addUser(x);
    for (JsonObject x : objs(a(seed, "follows"))) st(l(x, "from")).follows.add(l(x, "to"));
    for (JsonObject x : objs(a(seed, "likes"))) st(l(x, "uid")).likedPosts.add(l(x, "postId"));
    for (JsonObject p : posts.values()) {  // seed PK posts: "seconds" long from createTime; voters and challengers took part
      JsonObject pk = ob(p, "pk");
      if (pk == null) continue;
      pk.addProperty("endTime", l(p, "createTime") + l(pk, "seconds") * 1000);
      for (JsonObject u : objs(a(pk, "units"))) for (String k : ob(u, "votes").keySet()) st(Long.parseLong(k)).pkPosts.add(l(p, "id"));
      for (JsonObject c : objs(a(pk, "challengers"))) st(l(c, "roleId")).pkPosts.add(l(p, "id"));
    }
  }

  long next() { return ++seq; }

  U st(long uid) { return st.computeIfAbsent(uid, k -> new U()); }

  JsonObject user(long uid) {
    JsonObject u = users.get(uid);
    if (u == null) throw notFound("用户");
    return u;
  }

  /** Creates an account (seed users and sign-ups) with its starting items, messages and mails. */
  JsonObject addUser(JsonObject x) {
    long id = x.has("id") ? l(x, "id") : next();
    x.addProperty("id", id);
    JsonObject av = avatar(x.has("avatarId") ? i(x, "avatarId") : 1), defs = add(pick(av, "smallAvatar,bigAvatar,fullAvatar"), "avatarId", i(av, "id"),
        "gender", 0, "birthday", "", "address", "", "signature", "", "exp", 0, "state", 1, "forbidDescription", "", "forbidEndTime", "", "isNickName", true,
        "isTickNickName", false, "logoType", 1, "pushSetting", 63, "newUserState", 1, "auth", 0, "vipScore", 0, "registerTime", now());
    for (var en : defs.entrySet()) if (!x.has(en.getKey())) x.add(en.getKey(), en.getValue());
    users.put(id, x);
    for (JsonObject g : objs(a(seed, "starterItems"))) grant(id, i(g, "itemId"), i(g, "num"), "新手礼包");
    for (JsonObject g : objs(a(x, "items"))) grant(id, i(g, "itemId"), i(g, "num"), "初始物品");
    for (var t : a(x, "topicFollows")) st(id).topicFollows.add(t.getAsLong());
    if (x.has("dungeonLeaveTime")) st(id).offlineFrom = l(x, "dungeonLeaveTime");
    for (var e : Optional.ofNullable(ob(x, "missionProgress")).orElse(new JsonObject()).entrySet()) st(id).progress.put(e.getKey(), e.getValue().getAsInt());  // "more" missions (keyed by id) done before the start
    for (JsonObject m : objs(a(seed, "welcomeMessages"))) addMessage(id, copy(m));
    for (JsonObject m : objs(a(seed, "welcomeMails")))
      st(id).mails.add(0, add(copy(m), "mailId", next(), "sendDate", dateTime(now()), "isRead", false, "isReceive", a(m, "items").isEmpty(),
          "sendRoleInfo", o("nickname", "系统")));
    return x;
  }

  JsonObject avatar(int id) {
    for (JsonObject a : objs(a(seed, "avatars"))) if (i(a, "id") == id || i(a, "indexNo") == id) return a;
    return objs(a(seed, "avatars")).get(0);
  }

  JsonObject userByLogin(String login) {
    for (JsonObject u : users.values()) if (!login.isEmpty() && (login.equals(s(u, "phone")) || login.equals(s(u, "account")))) return u;
    return null;
  }

  // ---- tokens ----

  String hex(int bytes) {
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", rnd.nextInt(256)));
    return sb.toString();
  }

  /** TokenModel {accessToken, refreshToken, accessTokenValidTime, refreshTokenValidTime, roleId}; epoch ms (TTLs: settings backend.stub.accessTtlMs / refreshTtlMs). */
  JsonObject issue(long uid) {
    String at = "at-" + hex(16), rt = "rt-" + hex(16);
    long atValid = now() + Long.parseLong(setting("backend.stub.accessTtlMs", "BACKEND_STUB_ACCESS_TTL_MS", "604800000")),
        rtValid = now() + Long.parseLong(setting("backend.stub.refreshTtlMs", "BACKEND_STUB_REFRESH_TTL_MS", "2592000000"));
    tokens.put(at, new long[]{uid, atValid, 0});
    tokens.put(rt, new long[]{uid, rtValid, 1});
    return o("accessToken", at, "refreshToken", rt, "accessTokenValidTime", atValid, "refreshTokenValidTime", rtValid, "roleId", uid, "userId", uid);
  }

  Long userOf(String token, boolean required) {
    long[] t = token == null || token.isEmpty() ? null : tokens.get(token);
    if (t == null || t[2] == 1 || !users.containsKey(t[0])) {
      if (required) throw err(4001, t == null && (token == null || token.isEmpty()) ? "请先登录" : "登录已失效，请重新登录");
      return null;
    }
    if (t[1] >= now()) return t[0];
    if (required) throw err(4002, "token失效");
    return null;
  }

  // ---- user views ----

  /** {level, topLevel, exp needed for the next level} for an exp total (seed "levels" thresholds). */
  int[] levelOf(long exp) {
    JsonArray lv = a(seed, "levels");
    int level = 1;
    for (int k = 0; k < lv.size(); k++) if (exp >= lv.get(k).getAsLong()) level = k + 1;
    return new int[]{level, lv.size(), lv.get(Math.min(level, lv.size() - 1)).getAsInt()};
  }

  int level(long uid) { return levelOf(l(users.get(uid), "exp"))[0]; }

  int vipLevel(long uid) {
    int level = 0;
    for (JsonObject v : objs(a(seed, "vipLevels"))) if (l(users.get(uid), "vipScore") >= l(v, "score")) level = i(v, "level");
    return level;
  }

  JsonObject vipInfo(long uid) {
    int lv = vipLevel(uid);
    return o("level", lv, "pictureFrame", s(objs(a(seed, "vipLevels")).stream().filter(v -> i(v, "level") == lv).findFirst().orElse(null), "pictureFrame"));
  }

  boolean follows(Long viewer, long target) { return viewer != null && st(viewer).follows.contains(target); }

  JsonArray usingEquip(long uid) {
    JsonArray a = new JsonArray();
    for (JsonObject e : st(uid).equips) if (i(ob(e, "itemExtra"), "state") == 1) a.add(o("itemId", i(e, "itemId"), "id", l(ob(e, "itemExtra"), "equipId")));
    return a;
  }

  /** Worn medals (items of type 10): their MyEquipItem rows. */
  JsonArray usingMedal(long uid) {
    return arr(st(uid).inv.values().stream().filter(x -> i(ob(x, "itemExtra"), "state") == 1 && i(x, "num") > 0).map(JsonObject::deepCopy).toList());
  }

  /** Author {id,nickName,avatars,signature,usingEquip,usingMedal,state,attentionState,logoType,postInteractReviewerTip,vipInfo}. */
  JsonObject author(long uid, Long viewer) {
    JsonObject u = users.get(uid);
    JsonObject a = u == null ? o("id", uid, "nickName", "已注销用户", "smallAvatar", "", "bigAvatar", "", "signature", "", "state", 1, "logoType", 1)
        : add(pick(u, "id,nickName,smallAvatar,bigAvatar,fullAvatar,signature,state,logoType"), "vipInfo", vipInfo(uid));
    return add(a, "usingEquip", u == null ? arr() : usingEquip(uid), "usingMedal", u == null ? arr() : usingMedal(uid), "attentionState", follows(viewer, uid) ? 1 : 0, "postInteractReviewerTip", 0);
  }

  /** Role {signature,nickName,smallAvatar,id,bigAvatar,attentionState,vipInfo}. */
  JsonObject role(long uid, Long viewer) {
    JsonObject a = author(uid, viewer);
    for (String k : List.of("usingEquip", "usingMedal", "state", "logoType", "postInteractReviewerTip")) a.remove(k);
    return a;
  }

  JsonObject roleData(long uid) {
    int[] n = new int[4]; // threads, pk, moments, likes received
    for (JsonObject p : posts.values()) {
      if (l(p, "authorId") != uid || b(p, "_deleted")) continue;
      n[i(p, "postType") == 3 ? 2 : i(p, "postType") == 2 ? 1 : 0]++;
      n[3] += likeCount(l(p, "id"));
    }
    long fans = st.entrySet().stream().filter(e -> e.getValue().follows.contains(uid)).count();
    return o("attentionNum", st(uid).follows.size(), "fansNum", fans, "likedNum", n[3], "collectionPostNum", st(uid).favs.size(),
        "interactivePostNum", n[1] + st(uid).pkPosts.size(), "postNum", n[0], "newsPostNum", n[2]);
  }

  int likeCount(long postId) { return (int) st.values().stream().filter(u -> u.likedPosts.contains(postId)).count(); }

  static final List<String> ATTRS = List.of("defense", "attack", "hp", "critDamage", "critRate", "releaseSpeed");

  JsonObject attrs(long uid) {
    JsonObject o = new JsonObject();
    for (String k : ATTRS) o.addProperty(k, partList(uid).stream().mapToInt(p -> i(ob(p, "partAttr"), k)).sum());
    return o;
  }

  /** CurrentPart {level,part,totalExp,partAttr} per part of the part-rank config; equipped pieces add their attrPercent. */
  List<JsonObject> partList(long uid) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject cfg : objs(a(seed, "partRank"))) {
      int part = i(cfg, "part"), exp = st(uid).partExp.getOrDefault(part, 0);
      JsonObject lv = objs(a(cfg, "levels")).get(0);
      int acc = 0; // a level's exp is what it takes to pass it (the app's level bar sums them)
      for (JsonObject x : objs(a(cfg, "levels"))) { if (exp < acc) break; lv = x; acc += i(x, "exp"); }
      double bonus = 1;
      for (JsonObject e : st(uid).equips)
        if (i(ob(e, "itemExtra"), "state") == 1 && i(ob(e, "itemExtra"), "part") == part && equips.containsKey(i(e, "itemId")))
          bonus += equips.get(i(e, "itemId")).get("attrPercent").getAsDouble() / 100;
      JsonObject attr = new JsonObject();
      for (String k : ATTRS) attr.addProperty(k, (int) Math.round(i(lv, k) * bonus));
      out.add(o("level", i(lv, "level"), "part", part, "totalExp", exp, "partAttr", attr));
    }
    return out;
  }

  /** UserInfo with every field (the app's class has no no-arg constructor, so a missing field would be null or 0). */
  JsonObject userInfo(long uid) {
    JsonObject u = user(uid);
    int[] lv = levelOf(l(u, "exp"));
    String phone = s(u, "phone");
    int vip = vipLevel(uid);
    return add(pick(u, "id,nickName,smallAvatar,bigAvatar,fullAvatar,gender,birthday,address,signature,exp,state,forbidDescription,forbidEndTime,"
            + "isNickName,isTickNickName,logoType,pushSetting,avatarId,auth,newUserState,wechat"),
        "level", lv[0], "topLevel", lv[1], "upExp", lv[2], "totalExp", l(u, "exp"), "roleData", roleData(uid), "attrModel", attrs(uid),
        "partList", arr(partList(uid)), "usingEquip", usingEquip(uid), "usingMedal", usingMedal(uid),
        "phoneLinked", o("phoneNo", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone, "pritatixLinkedState", !phone.isEmpty()),
        "userLevelCard", o("exp", l(u, "vipScore"), "level", vip, "rightNum", objs(a(seed, "vipRights")).stream().filter(r -> a(r, "activeLevel").contains(new JsonPrimitive(vip))).count()),
        "vipInfo", vipInfo(uid));
  }

  // ---- inventory ----

  /** Adds num of itemId (negative takes away; not enough -> 4000). Equipment becomes one row per piece with itemExtra. Returns the rows given. */
  List<JsonObject> grant(long uid, int itemId, int num, String why) {
    U u = st(uid);
    List<JsonObject> given = new ArrayList<>();
    if (num == 0) return given;
    if (equips.containsKey(itemId) && num > 0) {
      for (int k = 0; k < num; k++) {
        long eid = next();
        JsonObject e = o("id", eid, "itemId", itemId, "num", 1, "newFlag", true, "useTime", 0, "itemExtra", o("equipId", eid, "part", i(equips.get(itemId), "part"), "state", 0));
        u.equips.add(e);
        given.add(e);
      }
    } else {
      JsonObject row = u.inv.computeIfAbsent(itemId, k -> { long rid = next();  // a medal (type 10) is worn like equipment: itemExtra, part 0
        return o("id", rid, "itemId", itemId, "num", 0, "newFlag", false, "useTime", 0, "itemExtra", i(items.get(itemId), "type") == 10 ? o("equipId", rid, "part", 0, "state", 0) : null); });
      if (i(row, "num") + num < 0) throw fail("“" + itemName(itemId) + "”数量不足");
      add(row, "num", i(row, "num") + num, "newFlag", num > 0 || b(row, "newFlag"));
      given.add(add(copy(row), "num", num));
    }
    u.materialRecords.add(0, o("id", next(), "itemId", itemId, "materialNum", num, "description", why, "createTime", now()));
    return given;
  }

  int have(long uid, int itemId) { return i(st(uid).inv.get(itemId), "num"); }

  String itemName(int itemId) {
    JsonObject c = items.containsKey(itemId) ? items.get(itemId) : equips.get(itemId);
    return c == null ? "道具" + itemId : s(c, "name");
  }

  /** Grants a list of {itemId,num}; returns the MyEquipItem rows given. */
  JsonArray grantAll(long uid, JsonArray rewards, String why) {
    JsonArray out = new JsonArray();
    for (JsonObject r : objs(rewards)) for (JsonObject g : grant(uid, i(r, "itemId"), i(r, "num"), why)) out.add(g);
    return out;
  }

  // ---- messages ----

  /** Message row {key,type,moduleId,title,content,sendTime,receiveState,giftBagList,gameCodeList,actionUrl,backgroundImg}; "_read" is private. */
  void addMessage(long uid, JsonObject m) {
    JsonObject d = o("moduleId", 0, "sendTime", now(), "receiveState", a(m, "giftBagList").isEmpty(), "giftBagList", arr(), "gameCodeList", arr(),
        "title", "", "content", "", "actionUrl", "", "backgroundImg", "");
    for (var en : d.entrySet()) if (!m.has(en.getKey())) m.add(en.getKey(), en.getValue());
    st(uid).messages.add(0, add(m, "key", String.valueOf(next()), "_read", false));
  }

  /** An entry of the "replies to me" list (CommentMessageItem, msgType 1 comment / 2 reply) plus a message row. */
  void addInteraction(long to, long from, int msgType, JsonObject post, JsonObject target, JsonObject reply, long commentId) {
    if (to == from) return;
    st(to).interactions.add(0, o("_from", from, "_to", to, "msgType", msgType, "targetBody", target, "replyBody", reply,
        "router", o("commentId", commentId, "postId", l(post, "id")),
        "post", add(pick(post, "id,postType,title"), "content", strip(s(post, "content")))));
    addMessage(to, o("type", 1, "title", s(user(from), "nickName"), "content", (msgType == 1 ? "评论了你的帖子：" : "回复了你：") + s(reply, "content")));
  }

  static String strip(String html) { return html.replaceAll("<[^>]*>", "").trim(); }

  /** Copy without the private "_" fields. */
  static JsonObject pub(JsonObject x) {
    JsonObject o = new JsonObject();
    for (var e : x.entrySet()) if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
    return o;
  }

  // ---- missions, growth ----

  String missionKey(JsonObject m) { return ("daily".equals(s(m, "kind")) ? day(now()) + ":" : "") + s(m, "id"); }

  /** Counts one action for the missions with that event (post, moment, forward, comment, like, share, read, follow, download, signIn, exchange, ...). */
  void progress(long uid, String event) {
    for (JsonObject m : objs(a(seed, "missions"))) if (event.equals(s(m, "event"))) st(uid).progress.merge(missionKey(m), 1, (x, y) -> Math.min(i(m, "total"), x + y));
  }

  void addScore(long uid, int score, String remark) {
    if (score == 0) return;
    JsonObject u = user(uid);
    u.addProperty("vipScore", l(u, "vipScore") + score);
    st(uid).scoreRecords.add(0, o("id", next(), "remark", remark, "acquireDate", now(), "score", score));
  }

  void addExp(long uid, int exp) { user(uid).addProperty("exp", l(user(uid), "exp") + exp); }
}
