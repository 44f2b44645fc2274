/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: sign-in (SMS code written to the log, password, WeChat code exchange), token refresh, profile and
 * settings, follows of users, black list, messages and mail with claims, addresses, missions and sign-in, members/VIP.
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.*;

import static com.galrovio.rastar.backendstub.BackendStub.*;

/**
 * Registers the account, profile, social, message, address, mission and member routes through
 * on(...). Each handler reads the request through Req and reads or changes the shared Store
 * returned by S(), with per-user state reached through U(me). Sign-in proceeds in one of three
 * ways: an SMS code is checked against store.sms within 300 seconds, a password is compared with
 * the stored value or its DES hex, or a WeChat code is matched to a user, and each successful
 * sign-in ends in S().issue for a token.
 */
final class UserRoutes {
  private UserRoutes() {}

  static Store S() { return store; }

  static void register() { account(); profile(); social(); messages(); addresses(); missions(); vip(); }

  static String code() { return setting("backend.stub.smsCode", "BACKEND_STUB_SMS_CODE", String.format("%06d", S().rnd.nextInt(1_000_000))); }

  /** The app sends hex(DES/ECB/PKCS5(password)) keyed with the first 8 bytes of its key literal (setting backend.stub.desKey). */
  static String des(String plain) {
    try {
      byte[] k = Arrays.copyOf(setting("backend.stub.desKey", "BACKEND_STUB_DES_KEY", "DES_KEY_PLACEHOLDER").getBytes(StandardCharsets.UTF_8), 8);
      javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/PKCS5Padding");
      c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "DES"));
      StringBuilder sb = new StringBuilder();
      for (byte b : c.doFinal(plain.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
      return sb.toString();
    } catch (Exception e) { return ""; }
  }

  static JsonObject loginResult(JsonObject u, boolean isNew) { return o("token", S().issue(l(u, "id")), "newUser", isNew); }

  static void account() {
    // LtSdmDto(phone) -> RiskInfoModel {status 0 = sent, message}; no SMS here: the code goes to the log and to GET /stub/sms?phone=
    on("POST", "sms/pritatix/send", r -> {
      String phone = r.qs("phone|phoneNo|mobile|usertel|tel|account", "");
      if (phone.isEmpty()) for (var e : r.jo().entrySet()) if (e.getValue().isJsonPrimitive()) phone = e.getValue().getAsString();
      if (!phone.matches("1\\d{10}")) return o("status", 1, "message", "请输入正确的手机号");
      String code = code();
      S().sms.put(phone, new String[]{code, String.valueOf(now())});
      log("[sms] verification code for " + phone + ": " + code);
      return o("status", 0, "message", "验证码已发送");
    });
    on("GET", "/stub/sms", r -> { String[] c = S().sms.get(r.qs("phone", "")); return Raw.json(o("phone", r.qs("phone", ""), "code", c == null ? null : c[0])); });
    // PhoneLoginDto {phoneNo,verificationCode,wechatUserInfo,...} -> LoginResult {token: TokenModel, newUser}; unknown phone = sign-up
    on("POST", "account/login/phone_code", r -> {
      String phone = r.qs("phoneNo|phone|account", ""), code = r.qs("verificationCode|code", "");
      String[] sent = S().sms.get(phone);
      if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
      if (sent == null || !sent[0].equals(code) || now() - Long.parseLong(sent[1]) > 300_000) throw fail("验证码错误或已过期");
      S().sms.remove(phone);
      JsonObject u = S().userByLogin(phone);
      boolean isNew = u == null;
      if (isNew) {
        String nick = "玩家" + phone.substring(7);
        for (int k = 2; taken(nick, 0); k++) nick = "玩家" + phone.substring(7) + "_" + k;
        u = S().addUser(o("phone", phone, "nickName", nick, "newUserState", 0, "isNickName", true));  // isNickName: the app reads it as "nickname editable"
      }
      JsonObject wx = ob(r.jo(), "wechatUserInfo");
      if (wx != null && !s(wx, "openId").isEmpty()) bindWechat(u, wx);
      return loginResult(u, isNew);
    });
    // account or phone + password (the app's DES hex, or the plain seed password)
    on("POST", "account/login/password", r -> {
      JsonObject u = S().userByLogin(r.qs("account|phoneNo|phone", ""));
      String pw = r.qs("password", "");
      if (u != null && s(u, "password").isEmpty()) throw fail("该账号未设置密码，请使用验证码登录");
      if (u == null || pw.isEmpty() || !(pw.equals(s(u, "password")) || pw.equalsIgnoreCase(des(s(u, "password"))))) throw fail("账号或密码错误");
      return loginResult(u, false);
    });
    // WeChat code exchange stand-in: the code names a WeChat user; bound -> WechatLoginModel with token, else token left out (phone-link screen)
    on("POST", "account/login/wechat", r -> {
      JsonObject wx = wechatOf(r.qs("code", ""));
      for (JsonObject u : S().users.values()) if (s(wx, "openId").equals(s(ob(u, "wechat"), "openId"))) return o("token", loginResult(u, false), "wechatUserInfo", wx);
      return o("wechatUserInfo", wx);
    });
    Handler refresh = r -> {
      long[] t = S().tokens.get(r.qs("refreshToken", ""));
      if (t == null || t[2] != 1 || t[1] < now() || !S().users.containsKey(t[0])) throw err(4005, "刷新token失败，需要重新登陆");
      S().tokens.remove(r.qs("refreshToken", ""));
      return S().issue(t[0]);
    };
    on("PUT|POST", "account/token/refresh", refresh);
    on("PUT|POST", "token/refresh", refresh);
    on("GET", "wechat/app/auth", r -> { bindWechat(S().user(r.me()), wechatOf(r.qs("code", ""))); return null; });
    on("POST", "wechat/app/unbind", r -> { S().user(r.me()).remove("wechat"); return null; });
  }

  static JsonObject wechatOf(String code) {
    // Any non-empty code is accepted here, and the same code gives back the same WeChat user every
    // time it is sent. WeChat's own OAuth exchange differs: a code can be used only once and
    // expires after a few minutes.
    if (code.isEmpty()) throw fail("微信授权失败");
    return S().wechat.computeIfAbsent("wx-open-" + code, k -> o("subscribe", false, "unionId", "wx-union-" + code, "openId", k,
        "wechatNickName", "微信用户" + code.substring(Math.max(0, code.length() - 4)), "appId", "wx-stub-app"));
  }

  static void bindWechat(JsonObject u, JsonObject wx) {
    for (JsonObject o : S().users.values()) if (o != u && s(wx, "openId").equals(s(ob(o, "wechat"), "openId"))) throw fail("该微信已绑定其他账号");
    JsonObject b = wx.deepCopy(); b.addProperty("subscribe", true); u.add("wechat", b);  // subscribe: bound, as the app reads it
  }

  // ---------------- profile & settings ----------------

  static boolean taken(String nick, long me) { return S().users.values().stream().anyMatch(x -> l(x, "id") != me && s(x, "nickName").equals(nick)); }

  static void checkNick(long me, String nick) {
    if (nick.isBlank() || nick.length() > 16) throw fail("昵称长度需为1-16个字符");
    if (taken(nick, me)) throw fail("昵称已被使用");
  }

  static void setAvatar(JsonObject u, int id) {
    JsonObject a = S().avatar(id);
    for (String k : List.of("smallAvatar", "bigAvatar", "fullAvatar", "id")) u.add(k.equals("id") ? "avatarId" : k, a.get(k));
  }

  /** UserGuide for a default avatar. */
  static JsonObject guideAvatar(JsonObject a, Long me) {
    return add(pick(a, "id,indexNo,fullAvatar,smallAvatar"), "icon", s(a, "smallAvatar"), "attentionNum", 0, "attentionState", 0, "autoAttentionState", 0,
        "name", "", "type", 0, "selected", me != null && i(S().users.get(me), "avatarId") == i(a, "id"));
  }

  static void profile() {
    on("GET", "role/detail", r -> S().userInfo(r.me()));
    // SimpleUser (another user's page); roleId <= 0 = me
    on("GET", "role/v2/{roleId}/detail", r -> {
      Long me = r.uid();
      long id = who(r, "roleId");
      JsonObject u = S().user(id);
      String bd = s(u, "birthday");
      return add(pick(u, "id,nickName,signature,gender,state,logoType,smallAvatar,fullAvatar"), "attentionState", S().follows(me, id) ? 1 : 0,
          "age", bd.length() >= 4 ? Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(bd.substring(0, 4)) : 0, "roleData", S().roleData(id),
          "usingEquip", S().usingEquip(id), "usingMedal", S().usingMedal(id), "blackState", me != null && U(me).blacks.contains(id) ? 1 : 0);
    });
    // UserInfoBody {birthday,avatarId,address,gender,signature,nickName}
    on("PUT|POST", "role/edit", r -> {
      long me = r.me();
      JsonObject u = S().user(me), b = r.jo();
      if (b.has("nickName") && !s(b, "nickName").equals(s(u, "nickName"))) { checkNick(me, s(b, "nickName")); u.addProperty("isNickName", true); }
      if (s(b, "signature").length() > 60) throw fail("签名不能超过60个字");
      for (String k : List.of("nickName", "birthday", "address", "signature", "gender")) if (b.has(k) && !b.get(k).isJsonNull()) u.add(k, b.get(k));
      if (i(b, "avatarId") > 0) setAvatar(u, i(b, "avatarId"));
      return null;
    });
    on("POST", "role/nickname/update", r -> {
      long me = r.me();
      checkNick(me, r.qs("nickName", ""));
      add(S().user(me), "nickName", r.qs("nickName", ""), "isNickName", true);
      return null;
    });
    on("POST", "avatar/cover", r -> { setAvatar(S().user(r.me()), r.qi("indexNo|id", 1)); return null; });
    on("GET", "role/get/default/avatar", r -> arr(seed("avatars").stream().map(a -> guideAvatar(a, r.uid())).toList()));
    on("GET|POST", "role/save/default/avatar", r -> {
      JsonObject u = S().user(r.me());
      setAvatar(u, r.qi("id", 1));
      return guideAvatar(S().avatar(i(u, "avatarId")), l(u, "id"));
    });
    on("GET|POST", "role/update/user/state", r -> { S().user(r.me()).addProperty("newUserState", 1); return null; });
    on("PUT|POST", "role/push_setting/update", r -> { S().user(r.me()).addProperty("pushSetting", r.qi("pushSetting", 63)); return null; });
    // List<RolePermission {moduleList,permissions:[{permission,type}]}>: moderators (seed moderatorOf) may delete/refine/tag/clearPost (one-key clean) there
    on("GET", "bbs/module/permission/list", r -> {
      JsonObject u = S().user(r.me());
      JsonArray perms = new JsonArray();
      for (String p : List.of("delete", "refine", "tag", "clearPost")) perms.add(o("permission", p, "type", 1));
      return u.has("moderatorOf") ? arr(o("roleName", "版主", "moduleList", a(u, "moderatorOf"), "permissions", perms)) : arr();
    });
    // List<NotifyMessage {type,show}>: 1 mail, 3 reply, 4 box ready, 6 daily / 7 more missions done, 8 gift, 9 message, 11 any mission or sign-in
    on("GET", "role/red/note", r -> {
      long me = r.me();
      Store.U u = U(me);
      boolean daily = missionViews(me, "daily").stream().anyMatch(m -> "REWARD".equals(s(m, "status"))),
          more = missionViews(me, "more").stream().anyMatch(m -> "REWARD".equals(s(m, "status")));
      Object[] kv = {1, u.mails.stream().anyMatch(m -> !b(m, "isRead") || !b(m, "isReceive")), 2, false, 3, u.interactions.size() > u.readInteractions,
          4, u.boxes.stream().anyMatch(x -> l(x, "_ready") <= now()), 5, false, 6, daily, 7, more, 8, u.messages.stream().anyMatch(m -> !b(m, "receiveState")),
          9, u.messages.stream().anyMatch(m -> !b(m, "_read")), 10, false, 11, daily || more || !u.signDays.contains(day(now()))};
      JsonArray out = new JsonArray();
      for (int k = 0; k < kv.length; k += 2) out.add(o("type", kv[k], "show", kv[k + 1]));
      return out;
    });
    // GatherModuleModel {unfinishedTask,popularProduct}
    on("GET", "dynamic/role/gatherModule", r -> {
      long me = r.me();
      long n = missionViews(me, "daily").stream().filter(m -> !"COMPLETE".equals(s(m, "status"))).count()
          + missionViews(me, "more").stream().filter(m -> !"COMPLETE".equals(s(m, "status"))).count();
      return o("unfinishedTask", n, "popularProduct", S().goods.values().stream().map(g -> s(ob(g, "itemInfo"), "name")).findFirst().orElse(""));
    });
    // FeedbackBody (uploadedPath, contact, content)
    on("POST", "feedback/bug", r -> {
      long me = r.me();
      if (r.qs("content", "").isBlank()) throw fail("请填写反馈内容");
      S().feedback.add(add(r.jo().deepCopy(), "_uid", me, "_time", now()));
      return "感谢您的反馈";
    });
  }

  // ---------------- follows of users, black list ----------------

  /** Path user id; 0 or less = the signed-in user. */
  static long who(Req r, String var) { return r.pl(var) > 0 ? r.pl(var) : r.me(); }

  static List<Long> fansOf(long uid) { return S().st.keySet().stream().filter(k -> S().st.get(k).follows.contains(uid) && S().users.containsKey(k)).toList(); }

  static void social() {
    // toggles following a user
    on("POST", "attention/role/{roleId}", r -> {
      long me = r.me(), id = r.pl("roleId");
      if (id == me) throw fail("不能关注自己");
      S().user(id);
      if (U(me).follows.remove(id)) { U(me).watch.remove(id); return null; }
      if (U(id).blacks.contains(me)) throw fail("对方已将你拉黑，无法关注");
      U(me).follows.add(id);
      S().progress(me, "follow");
      S().addMessage(id, o("type", 2, "title", s(S().user(me), "nickName"), "content", "关注了你"));
      return null;
    });
    // Page<FollowingItem {isWatchPost,id,isAttentionTogether,newPostNum,attentionRole}>
    on("GET", "dynamic/role/{roleId}/attention/list", r -> {
      long id = who(r, "roleId");
      return page(r, U(id).follows.stream().filter(S().users::containsKey).map(f -> o("id", f, "isWatchPost", U(id).watch.contains(f),
          "isAttentionTogether", U(f).follows.contains(id), "newPostNum", 0, "attentionRole", S().role(f, r.uid()))).toList(), 10);
    });
    on("GET", "dynamic/role/{roleId}/fans/list", r -> page(r, fansOf(who(r, "roleId")).stream().map(f -> S().role(f, r.uid())).toList(), 10));
    on("GET", "attention/fans/list", r -> {
      long me = r.me();
      return page(r, fansOf(me).stream().filter(f -> s(S().users.get(f), "nickName").contains(r.qs("name", ""))).map(f -> S().role(f, me)).toList(), 10);
    });
    on("POST", "attention/{id}/post/watch", r -> {
      long me = r.me(), id = r.pl("id");
      if (!U(me).follows.contains(id)) throw fail("请先关注该用户");
      if (!U(me).watch.remove(id)) U(me).watch.add(id);
      return null;
    });
    // List<RecommendUser>: users not followed yet
    on("GET", "attention/recommend/person/list", r -> {
      Long me = r.uid();
      return arr(S().users.values().stream().filter(u -> me == null || l(u, "id") != me && !U(me).follows.contains(l(u, "id"))).limit(10).map(u -> {
        JsonObject rd = S().roleData(l(u, "id"));
        return add(pick(u, "nickName,smallAvatar,bigAvatar,fullAvatar,signature"), "roleId", l(u, "id"), "fansNum", i(rd, "fansNum"),
            "likeNum", i(rd, "likedNum"), "following", false, "selected", false, "vipInfo", S().vipInfo(l(u, "id")));
      }).toList());
    });
    on("GET|POST", "user_black/role/{roleId}/black", r -> {
      long me = r.me(), id = r.pl("roleId");
      if (id == me) throw fail("不能拉黑自己");
      S().user(id);
      U(me).blacks.add(id);
      U(me).follows.remove(id);
      U(id).follows.remove(me);
      return "拉黑成功";
    });
    on("GET|POST", "user_black/role/{roleId}/unBlack", r -> { U(r.me()).blacks.remove(r.pl("roleId")); return "已取消拉黑"; });
    on("GET", "role/search", r -> {
      String k = r.qs("nickname|nickName|name", "");
      return arr(S().users.keySet().stream().filter(id -> !k.isEmpty() && s(S().users.get(id), "nickName").contains(k)).map(id -> S().role(id, r.uid())).toList());
    });
    on("POST", "role/report/abnormal/user", r -> { S().reports.add(o("type", "abnormalUsers", "roleIds", r.ja(), "_uid", r.uid(), "_time", now())); return null; });
  }

  // ---------------- messages & mail ----------------

  static List<JsonObject> rows(long me, int type, int moduleId) {
    return U(me).messages.stream().filter(m -> i(m, "type") == type && (moduleId <= 0 || i(m, "moduleId") == moduleId)).toList();
  }

  static JsonArray claim(long me, JsonObject m) {
    add(m, "receiveState", true, "_read", true);
    return S().grantAll(me, a(m, "giftBagList"), "消息奖励：" + s(m, "title"));
  }

  static JsonObject mail(Req r) { return U(r.me()).mails.stream().filter(m -> l(m, "mailId") == r.pl("mailId")).findFirst().orElseThrow(() -> notFound("邮件")); }

  static void messages() {
    // Page<MessageItem {key,redTipCount,icon,lastMessage,title,type,moduleId,messageTop}>: one per (type, moduleId); the seed's messageModules always listed
    on("GET", "message/item/list", r -> {
      long me = r.me();
      Map<String, JsonObject> groups = new LinkedHashMap<>();
      JsonObject mods = ob(S().seed, "messageModules");
      for (var e : mods.entrySet())
        groups.put(e.getKey() + "-0", add(pick(e.getValue().getAsJsonObject(), "title,icon"), "key", e.getKey() + "-0", "type", Integer.parseInt(e.getKey()),
            "moduleId", 0, "redTipCount", 0, "messageTop", b(e.getValue().getAsJsonObject(), "top")));
      for (JsonObject m : U(me).messages) {
        String key = i(m, "type") + "-" + i(m, "moduleId");
        JsonObject plate = S().plates.get(l(m, "moduleId")), g = groups.computeIfAbsent(key, k -> add(pick(plate != null ? plate : ob(mods, s(m, "type")), "icon"),
            "title", plate != null ? s(plate, "name") : "消息", "key", key, "type", i(m, "type"), "moduleId", i(m, "moduleId"), "redTipCount", 0, "messageTop", false));
        if (!g.has("lastMessage")) g.add("lastMessage", Store.pub(m));
        if (!b(m, "_read")) g.addProperty("redTipCount", i(g, "redTipCount") + 1);
      }
      List<JsonObject> list = new ArrayList<>(groups.values());
      list.sort(Comparator.comparing((JsonObject g) -> !b(g, "messageTop")).thenComparing(g -> -l(ob(g, "lastMessage"), "sendTime")));
      return page(r, list, 20);
    });
    on("GET", "message/message/{type}/{moduleId}", r -> page(r, rows(r.me(), r.pi("type"), r.pi("moduleId")).stream().map(Store::pub).toList(), 20));
    // mark read
    on("GET|POST", "message/clear/{type}/{moduleId}", r -> {
      rows(r.me(), r.pi("type"), r.pi("moduleId")).forEach(m -> m.addProperty("_read", true));
      if (r.pi("type") == 1) U(r.me()).readInteractions = U(r.me()).interactions.size();
      return null;
    });
    on("GET|POST|DELETE", "message/delete/{type}/{moduleId}", r -> { U(r.me()).messages.removeAll(rows(r.me(), r.pi("type"), r.pi("moduleId"))); return null; });
    on("GET|POST", "message/clear/all/redPoint", r -> {
      U(r.me()).messages.forEach(m -> m.addProperty("_read", true));
      U(r.me()).readInteractions = U(r.me()).interactions.size();
      return null;
    });
    // EquipItemList {items}: claims the gifts of one message
    on("GET|POST", "message/receive/{msgId}", r -> {
      long me = r.me();
      JsonObject m = U(me).messages.stream().filter(x -> s(x, "key").equals(r.p.get("msgId"))).findFirst().orElseThrow(() -> notFound("消息"));
      if (b(m, "receiveState")) throw fail("奖励已领取");
      return o("items", claim(me, m));
    });
    on("GET|POST", "message/batch/receive/{type}/{moduleId}", r -> {
      JsonArray items = new JsonArray();
      for (JsonObject m : rows(r.me(), r.pi("type"), r.pi("moduleId"))) if (!b(m, "receiveState")) items.addAll(claim(r.me(), m));
      return o("items", items);
    });
    // Page<CommentMessageItem {targetBody,router,replyBody,fromRole,toRole,msgType,post}>
    on("GET", "dynamic/role/reply_me/list", r -> {
      long me = r.me();
      U(me).readInteractions = U(me).interactions.size();
      return page(r, U(me).interactions.stream().map(x -> add(Store.pub(x), "fromRole", S().author(l(x, "_from"), me), "toRole", S().author(l(x, "_to"), me))).toList(), 10);
    });
    // Page<MailItem {mailId,type,title,content,sendDate,isRead,isReceive,items,listType}>; type 0 = all, 1 system, 2 gift
    on("GET", "mail/list", r -> page(r, U(r.me()).mails.stream().filter(m -> r.qi("type", 0) <= 0 || i(m, "type") == r.qi("type", 0)).toList(), 10));
    // extras (no app interface for them yet): read one mail, claim its items
    on("GET|POST", "mail/{mailId}/read", r -> add(mail(r), "isRead", true));
    on("GET|POST", "mail/{mailId}/receive", r -> {
      JsonObject m = mail(r);
      if (b(m, "isReceive")) throw fail("奖励已领取");
      add(m, "isReceive", true, "isRead", true);
      return o("items", S().grantAll(r.me(), a(m, "items"), "邮件：" + s(m, "title")));
    });
    // MyMessageActivity's "delete all read": drops the read, received mails of a type (0 = all)
    on("POST", "mail/read/delete", r -> { U(r.me()).mails.removeIf(m -> (r.qi("type", 0) <= 0 || i(m, "type") == r.qi("type", 0)) && b(m, "isRead") && b(m, "isReceive")); return null; });
  }

  // ---------------- addresses ----------------

  static JsonObject addrFrom(Req r) {
    String name = r.qs("name", ""), phone = r.qs("phoneNo|phone", ""), addr = r.qs("addr|address", "");
    if (name.isBlank()) throw fail("请填写收货人");
    if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
    if (addr.isBlank()) throw fail("请填写详细地址");
    return o("name", name, "phoneNo", phone, "addr", addr);
  }

  static JsonObject addr(long me, int id) { return U(me).addresses.stream().filter(a -> i(a, "id") == id).findFirst().orElseThrow(() -> notFound("地址")); }

  static void addresses() {
    // Page<Address {id,name,phoneNo,addr,isRecentUsed}>: the most recently used one is marked
    on("GET", "user/address/list", r -> {
      List<JsonObject> list = U(r.me()).addresses;
      long last = list.stream().mapToLong(x -> l(x, "_used")).max().orElse(0);
      return page(r, list.stream().map(a -> add(Store.pub(a), "isRecentUsed", last > 0 && l(a, "_used") == last)).toList(), 10);
    });
    on("POST", "user/address/add", r -> {
      JsonObject a = add(addrFrom(r), "id", S().next(), "_used", 0);
      U(r.me()).addresses.add(0, a);
      return Store.pub(a);
    });
    on("PUT|POST", "user/address/edit", r -> {
      JsonObject a = addr(r.me(), r.qi("id", 0));
      for (var e : addrFrom(r).entrySet()) a.add(e.getKey(), e.getValue());
      return Store.pub(a);
    });
    on("DELETE", "user/address/{id}", r -> { U(r.me()).addresses.remove(addr(r.me(), r.pi("id"))); return null; });
    on("PUT|POST", "user/address/useTime", r -> { addr(r.me(), r.qi("addrId|id", 0)).addProperty("_used", now()); return null; });
  }

  // ---------------- missions & sign-in ----------------

  /** MissionModel {id,title,desc,progress,total,status INCOMPLETE|REWARD (finished, to claim)|COMPLETE (claimed),actionUrl,coin,exp,isUploadJumpEvent}. */
  static List<JsonObject> missionViews(long me, String kind) {
    return seed("missions").stream().filter(m -> kind.equals(s(m, "kind"))).map(m -> {
      String k = S().missionKey(m);
      int p = U(me).progress.getOrDefault(k, 0);
      return add(pick(m, "id,title,desc,total,actionUrl,coin,exp"), "progress", p, "isUploadJumpEvent", "jump".equals(s(m, "event")),
          "status", U(me).done.contains(k) ? "COMPLETE" : p >= i(m, "total") ? "REWARD" : "INCOMPLETE");
    }).toList();
  }

  static int weekIndex(long t) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(t);
    return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday = 0
  }

  static JsonObject signCfg() { return ob(S().seed, "signIn"); }

  /** Make-up sign-ins left this week (members of seed signIn.supplementVipLevel and up). */
  static int supplementLeft(long me) {
    return Math.max(0, (S().vipLevel(me) >= i(signCfg(), "supplementVipLevel") ? i(signCfg(), "supplementSize") : 0) - U(me).supplementUsed);
  }

  /** SigInRecordList {id,continuous (the days of this week signed, make-ups included),exp,isSignIn,signInRecordList:[{coin,isSignIn,isToday,signDate}] (this week, Monday first),coin,supplementSize,manual}. */
  static JsonObject signView(long me) {
    Set<String> days = U(me).signDays;
    long t = now(), monday = t - weekIndex(t) * 86_400_000L;
    JsonArray week = new JsonArray(), coins = a(signCfg(), "coins");
    int cont = 0;
    for (int k = 0; k < 7; k++) {
      String d = day(monday + k * 86_400_000L);
      if (days.contains(d)) cont++;
      week.add(o("coin", coins.get(k).getAsInt(), "isSignIn", days.contains(d), "isToday", d.equals(day(t)), "signDate", d));
    }
    return o("id", s(signCfg(), "missionId"), "continuous", cont, "exp", i(signCfg(), "exp"), "isSignIn", days.contains(day(t)),
        "signInRecordList", week, "coin", coins.get(weekIndex(t)).getAsInt(), "supplementSize", supplementLeft(me), "manual", true);
  }

  static JsonObject signOn(long me, long t) {
    U(me).signDays.add(day(t));
    S().grant(me, S().coinItem, a(signCfg(), "coins").get(weekIndex(t)).getAsInt(), "签到 " + day(t));
    S().addExp(me, i(signCfg(), "exp"));
    S().addScore(me, i(signCfg(), "score"), "每日签到");
    S().progress(me, "signIn");
    return signView(me);
  }

  /** MissionTaskModel {id,name,description,state 2 undone / 3 to receive / 4 received,progress:{total,progress},reward:[MyEquipItem]}; type -1 = all. */
  static List<JsonObject> taskViews(long me, int type) {
    return seed("missionTasks").stream().filter(m -> type < 0 || i(m, "type") == type).map(m -> {
      int total = i(m, "total"), p = Math.min(total, i(m, "type") == 0 ? i(S().seed, "missionActive") : i(m, "progress"));
      int state = U(me).done.contains("task:" + s(m, "id")) ? 4 : p >= total ? 3 : 2;
      return add(pick(m, "id,name,description,reward"), "state", state, "progress", o("total", total, "progress", p));
    }).filter(m -> type != 4 || i(m, "state") != 4).toList();
  }

  static JsonObject mission(String id) { return seed("missions").stream().filter(m -> s(m, "id").equals(id)).findFirst().orElseThrow(() -> notFound("任务")); }

  static void missions() {
    on("GET", "mission/home", r -> {
      long me = r.me();
      return o("dailyMissionList", arr(missionViews(me, "daily")), "moreMissionList", arr(missionViews(me, "more")), "signInMission", signView(me),
          "signInRightCoin", i(signCfg(), "rightCoin"), "signRemindState", U(me).remind, "supplementSize", supplementLeft(me));
    });
    on("POST", "mission/signIn", r -> {
      if (U(r.me()).signDays.contains(day(now()))) throw fail("今天已经签到过了");
      return signOn(r.me(), now());
    });
    // form index = the day to make up ("yyyy-MM-dd", a signDate of this week before today), missionId
    on("POST", "mission/supplement/signIn", r -> {
      long me = r.me();
      String date = r.qs("index", "");
      int today = weekIndex(now()), idx = -1;
      for (int k = 1; k <= today; k++) if (day(now() - k * 86_400_000L).equals(date)) idx = today - k;
      if (idx < 0) throw fail("只能补签本周今天之前的日期");
      long t = now() - (today - idx) * 86_400_000L;
      if (U(me).signDays.contains(day(t))) throw fail("该日已签到");
      if (supplementLeft(me) <= 0) throw fail("补签次数不足");
      U(me).supplementUsed++;
      return signOn(me, t);
    });
    on("POST", "mission/reward/receive", r -> {
      long me = r.me();
      JsonObject m = mission(r.qs("missionId", ""));
      String k = S().missionKey(m);
      if (U(me).done.contains(k)) throw fail("奖励已领取");
      if (U(me).progress.getOrDefault(k, 0) < i(m, "total")) throw fail("任务尚未完成");
      U(me).done.add(k);
      S().grant(me, S().coinItem, i(m, "coin"), "任务：" + s(m, "title"));
      S().addExp(me, i(m, "exp"));
      S().addScore(me, i(m, "score"), "任务：" + s(m, "title"));
      return pick(m, "coin,exp");
    });
    // a "jump" mission is done by following its link
    on("POST", "mission/action/jump", r -> {
      JsonObject m = mission(r.qs("missionId", ""));
      if ("jump".equals(s(m, "event"))) U(r.me()).progress.merge(S().missionKey(m), 1, (x, y) -> Math.min(i(m, "total"), x + y));
      return null;
    });
    on("POST", "mission/remind/signIn", r -> { U(r.me()).remind = r.qb("remindState", false); return null; });
    // mission tasks (battle ball): seed missionTasks, type 0 = active boxes (progress = seed missionActive), 4 = battle missions
    on("GET", "mission/task/list", r -> arr(taskViews(r.me(), r.qi("type", 4))));
    on("GET", "mission/task/active", r -> arr(taskViews(r.me(), 0)));
    on("POST", "mission/task/receive", r -> {
      long me = r.me();
      JsonObject v = taskViews(me, -1).stream().filter(m -> s(m, "id").equals(r.qs("missionId", ""))).findFirst().orElseThrow(() -> notFound("任务"));
      if (i(v, "state") == 4) throw fail("奖励已领取");
      if (i(v, "state") != 3) throw fail("任务尚未完成");
      U(me).done.add("task:" + s(v, "id"));
      return S().grantAll(me, a(v, "reward"), "任务：" + s(v, "name"));
    });
  }

  // ---------------- members / VIP ----------------

  static void vip() {
    // UserLevelModel {scoreAcquireInfos,currentScore,diffScore,levelInfos:[{score,id}]}
    on("GET", "user/vip/level/info", r -> {
      long score = l(S().user(r.me()), "vipScore");
      return o("scoreAcquireInfos", a(S().seed, "scoreAcquireInfos"), "currentScore", score,
          "diffScore", seed("vipLevels").stream().mapToLong(v -> l(v, "score") - score).filter(d -> d > 0).findFirst().orElse(0),
          "levelInfos", arr(seed("vipLevels").stream().map(v -> o("id", i(v, "level"), "score", l(v, "score"))).toList()));
    });
    on("GET|POST", "user/vip/score/record", r -> page(r, U(r.me()).scoreRecords, 10));
    // MemberLevels {animation,userLevelCardList:[MemberLevel {level,currentExp,expiredTime,state CURRENT|ACHIEVED|UNACHIEVED,achievedTime,levelUpExp,needExp}],rightList}
    on("GET", "user/rights/levelRight", r -> {
      long me = r.me(), score = l(S().user(me), "vipScore");
      int cur = S().vipLevel(me);
      List<JsonObject> lv = seed("vipLevels");
      JsonArray cards = new JsonArray();
      for (int k = 0; k < lv.size(); k++) {
        int level = i(lv.get(k), "level");
        long next = k + 1 < lv.size() ? l(lv.get(k + 1), "score") : 0;
        cards.add(o("level", level, "currentExp", score, "expiredTime", 0, "state", level == cur ? "CURRENT" : level < cur ? "ACHIEVED" : "UNACHIEVED",
            "achievedTime", level <= cur ? l(S().user(me), "registerTime") : 0, "levelUpExp", next > 0 ? Math.max(0, next - score) : 0, "needExp", l(lv.get(k), "score")));
      }
      return o("userLevelCardList", cards, "rightList", a(S().seed, "vipRights"),
          "animation", U(me).animationSeen || cur == 0 ? null : o("dir", "vip" + cur, "url", S().pub + "/files/img/vip" + cur + ".png"));
    });
    on("GET|POST", "user/vip/animation_call_back", r -> { U(r.me()).animationSeen = true; return null; });
    // GoodsList {exchangeItemList:[GoodsData]}: mall goods marked "living"
    on("GET", "user/rights/livingRight", r -> o("exchangeItemList", arr(S().goods.values().stream().filter(g -> b(g, "living")).map(GameMallRoutes::goodsView).toList())));
    // Page<GameRights> up to one member level
    on("GET", "user/rights/game/right/list", r -> {
      long me = r.me();
      return page(r, seed("gameRights").stream().filter(g -> i(g, "vipLevel") <= r.qi("level", S().vipLevel(me)))
          .map(g -> add(Store.pub(g), "receiveState", U(me).rightsReceived.contains(i(g, "gameRightId")))).toList(), 10);
    });
    // GameRightsReceived {gameInfo,isHaveSidState,result,type}
    on("GET|POST", "user/rights/receive/game/right", r -> {
      long me = r.me();
      JsonObject g = seed("gameRights").stream().filter(x -> i(x, "gameRightId") == r.qi("gameRightId", 0)).findFirst().orElseThrow(() -> notFound("权益")),
          game = S().games.get(l(g, "gameId"));
      if (S().vipLevel(me) < i(g, "vipLevel")) throw fail("会员等级不足");
      if (!U(me).rightsReceived.add(i(g, "gameRightId"))) throw fail("本期权益已领取");
      S().grantAll(me, a(g, "_rewards"), "会员权益：" + s(g, "gameRightName"));
      return o("gameInfo", o("gameId", l(g, "gameId"), "gameName", s(game, "name"), "gameIcon", s(game, "icon")), "isHaveSidState", true,
          "result", "GIFT-" + S().hex(4).toUpperCase(), "type", 1);
    });
    on("GET", "user/rights/introduce/{id}", r -> seed("vipRights").stream().filter(v -> i(v, "id") == r.pi("id")).findFirst().orElseThrow(() -> notFound("权益")));
  }
}
