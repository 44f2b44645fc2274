/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: the community - plates (modules) and their follows, topics, posts (thread 1, PK 2, moment 3),
 * comments and replies, likes, favourites, reports, moderator actions, PK votes and challenges, user post lists.
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

import static com.galrovio.rastar.backendstub.BackendStub.*;

final class CommunityRoutes {
  private CommunityRoutes() {}

  static Store S() { return store; }

  static void register() { plates(); topics(); posts(); comments(); pk(); }

  // ---------------- plates ----------------

  static boolean followsPlate(Long uid, long plateId) { return uid != null && U(uid).plates.containsKey(plateId); }

  static Stream<JsonObject> livePosts() { return S().posts.values().stream().filter(p -> !b(p, "_deleted")); }

  static Stream<JsonObject> postsOf(long plateId) { return livePosts().filter(x -> l(x, "moduleId") == plateId); }

  /** PlateItem {id,name,icon,headBgImg,postNum,readNum,hot,firstLetter,themeColor,gameId,attentionNum,selected} (+ attentionState, mapIcon, type). */
  static JsonObject plateItem(JsonObject p, Long uid) {
    long id = l(p, "id");
    return add(pick(p, "id,name,icon,headBgImg,hot,firstLetter,themeColor,gameId,mapIcon,type"), "postNum", postsOf(id).count(),
        "readNum", postsOf(id).mapToLong(x -> l(x, "readNum")).sum(), "selected", followsPlate(uid, id), "attentionState", followsPlate(uid, id) ? 1 : 0,
        "attentionNum", i(p, "baseAttention") + S().st.values().stream().filter(u -> u.plates.containsKey(id)).count());
  }

  static JsonObject plate(long id) {
    JsonObject p = S().plates.get(id);
    if (p == null) throw notFound("版块");
    return p;
  }

  static boolean moderator(Long uid, long plateId) { return uid != null && a(S().users.get(uid), "moderatorOf").contains(new JsonPrimitive(plateId)); }

  static List<Long> moderators(long plateId) { return S().users.keySet().stream().filter(u -> moderator(u, plateId)).toList(); }

  /** Follows a plate (or a topic, when the id is a topic's). */
  static void followPlate(long uid, long id, Integer order) {
    if (S().topics.containsKey(id)) { U(uid).topicFollows.add(id); return; }
    plate(id);
    U(uid).plates.put(id, order != null ? order : U(uid).plates.getOrDefault(id, U(uid).plates.size() + 1));
  }

  static JsonArray bannerModels(JsonArray src) { return arr(objs(src).stream().map(b -> pick(b, "picUrl,actionUrl,title")).toList()); }

  static void plates() {
    on("GET", "bbs/module/list", r -> page(r, S().plates.values().stream().map(p -> plateItem(p, r.uid())).toList(), 100));
    // PlateInfo
    on("GET", "bbs/module/{moduleId}/detail", r -> {
      Long uid = r.uid();
      JsonObject p = plate(r.pl("moduleId")), v = plateItem(p, uid), game = S().games.get(l(p, "gameId"));
      long id = l(p, "id");
      JsonArray tabs = arr(o("filterId", "", "name", "全部"), o("filterId", "refine", "name", "精华"));
      for (JsonObject c : objs(a(p, "categories"))) tabs.add(o("filterId", s(c, "id"), "name", s(c, "name")));
      return add(v, "description", s(p, "description"), "moduleRule", s(p, "moduleRule"), "readPostNum", i(v, "readNum"),
          "moduleAdminList", arr(moderators(id).stream().map(u -> S().author(u, uid)).toList()), "navigationData", bannerModels(a(p, "navigation")),
          "banners", ConfigRoutes.banners(0, id, uid).get("bannerInfos"), "defaultPostTags", a(p, "categories"), "tabList", tabs,
          "topPosts", arr(postsOf(id).filter(x -> b(x, "isTop")).map(x -> o("postId", l(x, "id"), "title", s(x, "title"), "labelId", 1)).toList()),
          "game", game == null ? null : GameMallRoutes.gameView(game, uid));
    });
    on("GET", "bbs/module/{moduleId}/official/list", r -> arr(moderators(r.pl("moduleId")).stream().map(u -> S().role(u, r.uid())).toList()));
    // List<Category {id,name}>: post categories of a plate (the post editor needs at least one)
    on("GET", "bbs/module/{moduleId}/type/list", r -> a(plate(r.pl("moduleId")), "categories"));
    on("GET", "bbs/module/official/list", r -> arr(seed("officialTags").stream().map(t -> pick(t, "id,name")).toList()));
    // List<NavigationData>: followed plates (all plates for guests or when none is followed)
    on("GET", "bbs/module/navigation/list", r -> {
      Long uid = r.uid();
      List<Long> ids = uid == null || U(uid).plates.isEmpty() ? List.copyOf(S().plates.keySet())
          : U(uid).plates.entrySet().stream().sorted(Map.Entry.comparingByValue()).map(Map.Entry::getKey).toList();
      return arr(ids.stream().map(CommunityRoutes::navigation).toList());
    });
    // NavigationData of one plate (the home navigation module's path)
    on("GET", "bbs/module/{moduleId}/navigation", r -> navigation(r.pl("moduleId")));
    // Page<GameModule {id,name,icon,attentionState (boolean),attentionNum,gameId,type,mapIcon}>
    on("GET", "bbs/module/attention/state/list", r -> page(r, S().plates.values().stream().map(p -> add(pick(plateItem(p, r.uid()),
        "id,name,icon,attentionNum,gameId,type,mapIcon"), "attentionState", followsPlate(r.uid(), l(p, "id")))).toList(), 100));
    // follows one plate {moduleId, mapOrder?} (the app's verb is unknown: PUT/POST/PATCH); answers the plate's GameMap, if it has one
    on("PUT|POST|PATCH", "bbs/module/attention", r -> {
      long me = r.me(), id = r.ql("moduleId|id", 0);
      followPlate(me, id, r.qs("mapOrder", null) == null ? null : r.qi("mapOrder", 0));
      return S().maps.values().stream().filter(m -> l(m, "moduleId") == id).findFirst().map(m -> GameMallRoutes.mapView(m, me)).orElse(null);
    });
    on("DELETE|POST", "bbs/module/{moduleId}/attention", r -> { unfollow(r.me(), r.pl("moduleId")); return null; });
    // [{moduleId, mapOrder?}] / [moduleId]
    on("POST", "bbs/module/attention/list", r -> {
      for (JsonObject x : objs(r.ja())) followPlate(r.me(), l(x, "moduleId"), x.has("mapOrder") ? i(x, "mapOrder") : null);
      return null;
    });
    on("POST", "bbs/module/noAttention/list", r -> { for (JsonElement e : r.ja()) unfollow(r.me(), e.getAsLong()); return null; });
    // List<UserGuide>: plates offered to new users
    on("GET", "bbs/module/recommend/default/list", r -> arr(S().plates.values().stream().map(p -> add(pick(plateItem(p, r.uid()), "id,name,icon,attentionNum,attentionState,type"),
        "autoAttentionState", b(p, "recommend") ? 1 : 0, "fullAvatar", "", "smallAvatar", "", "indexNo", 0, "selected", false)).toList()));
  }

  static JsonObject navigation(long id) {
    JsonObject p = plate(id);
    return add(pick(p, "id,name,icon,description"), "discussNum", postsOf(id).count(), "navigationData", bannerModels(a(p, "navigation")),
        "advertisements", bannerModels(a(p, "banners")), "bgImage", s(p, "headBgImg"));
  }

  static void unfollow(long me, long id) { U(me).plates.remove(id); U(me).topicFollows.remove(id); }

  // ---------------- topics (child modules) ----------------

  static boolean hasTopic(JsonObject post, long topicId) { return a(post, "childModuleIds").contains(new JsonPrimitive(topicId)); }

  /** TopicData {childModuleId,childModuleName,childModuleIcon,moduleId,moduleName,moduleIcon,moduleHotNum,moduleAttentionNum,isFollow,titleTags (1 new, 2 hot),description,postNum}. */
  static JsonObject topicView(JsonObject t, Long uid) {
    long id = l(t, "childModuleId"), posts = livePosts().filter(x -> hasTopic(x, id)).count();
    JsonObject p = S().plates.get(l(t, "moduleId"));
    return add(pick(t, "childModuleId,childModuleName,childModuleIcon,moduleId,titleTags,description"), "moduleName", s(p, "name"), "moduleIcon", s(p, "icon"),
        "moduleHotNum", l(t, "hot") + posts * 10 + S().st.values().stream().filter(u -> u.topicFollows.contains(id)).count() * 5,
        "isFollow", uid != null && U(uid).topicFollows.contains(id), "postNum", posts,
        "moduleAttentionNum", S().st.values().stream().filter(u -> u.topicFollows.contains(id)).count());
  }

  static List<JsonObject> hotTopics(Long uid, Predicate<JsonObject> f) {
    return S().topics.values().stream().filter(f).map(t -> topicView(t, uid)).sorted(Comparator.comparingLong((JsonObject t) -> -l(t, "moduleHotNum"))).toList();
  }

  static void topics() {
    on("GET", "module/hot/list", r -> page(r, hotTopics(r.uid(), t -> true), 10));
    // Page<HotTopic {moduleIcon,moduleId,moduleName,selected}> = the topics of one plate (moduleId there is the topic id)
    on("GET", "module/hot/{moduleId}/list", r -> page(r, hotTopics(r.uid(), t -> r.pl("moduleId") <= 0 || l(t, "moduleId") == r.pl("moduleId")).stream()
        .map(t -> o("moduleIcon", t.get("childModuleIcon"), "moduleId", t.get("childModuleId"), "moduleName", t.get("childModuleName"), "selected", false,
            "childModuleId", t.get("childModuleId"))).toList(), 10));
    on("GET", "module/hot/detail", r -> {
      JsonObject t = S().topics.get(r.ql("childModuleId", 0));
      if (t == null) throw notFound("话题");
      return topicView(t, r.uid());
    });
    on("GET", "bbs/module/search/topic/list", r -> arr(hotTopics(r.uid(), t -> s(t, "childModuleName").contains(r.qs("name", "")))));
    on("GET", "dynamic/role/{roleId}/topic/attention/list", r ->
        page(r, U(UserRoutes.who(r, "roleId")).topicFollows.stream().filter(S().topics::containsKey).map(t -> topicView(S().topics.get(t), r.uid())).toList(), 10));
  }

  // ---------------- posts ----------------

  static JsonObject post(long id) {
    JsonObject p = S().posts.get(id);
    if (p == null || b(p, "_deleted")) throw err(4004, "帖子不存在或已被删除");
    return p;
  }

  static long commentNum(long postId) { return S().comments.values().stream().filter(c -> l(c, "postId") == postId && !b(c, "_deleted")).count(); }

  static JsonObject tag(Object id, String name, String icon, int type, boolean selective) { return o("id", id, "name", name, "minIcon", icon, "type", type, "selective", selective, "show", true); }

  /** TagTypeModel list: plate (type 1), official tags (2), category (3, selective), refined (4), topics (5, selective). */
  static JsonArray tags(JsonObject p) {
    JsonObject plate = S().plates.get(l(p, "moduleId"));
    JsonArray out = new JsonArray();
    if (plate != null) out.add(tag(plate.get("id"), s(plate, "name"), s(plate, "icon"), 1, false));
    for (JsonObject c : objs(a(plate, "categories"))) if (a(p, "typeIds").contains(c.get("id"))) out.add(tag(c.get("id"), s(c, "name"), "", 3, true));
    for (JsonObject t : seed("officialTags")) if (a(p, "officialTagIds").contains(t.get("id"))) out.add(tag(t.get("id"), s(t, "name"), s(t, "minIcon"), 2, false));
    if (b(p, "refined")) out.add(tag(0, "精华", "", 4, false));
    for (JsonElement e : a(p, "childModuleIds")) {
      JsonObject t = S().topics.get(e.getAsLong());
      if (t != null) out.add(tag(t.get("childModuleId"), s(t, "childModuleName"), s(t, "childModuleIcon"), 5, true));
    }
    return out;
  }

  /** PostItem, as the lists and the detail page read it. */
  static JsonObject postView(JsonObject p, Long uid) {
    long id = l(p, "id");
    JsonObject v = add(pick(p, "id,title,content,createTime,moduleId,images,postType,readNum,forwardNum,bgImg"), "likeNum", S().likeCount(id),
        "commentNum", commentNum(id), "isLike", uid != null && U(uid).likedPosts.contains(id), "author", S().author(l(p, "authorId"), uid),
        "moduleName", s(S().plates.get(l(p, "moduleId")), "name"), "contentType", p.has("contentType") ? i(p, "contentType") : 1, "keyWordInfo", arr(),
        "rating", 0, "keywordShowing", false, "isTop", b(p, "isTop"), "isCollection", uid != null && U(uid).favs.contains(id), "tagList", tags(p));
    if (i(p, "postType") == 3) {
      JsonObject src = S().posts.get(l(p, "sourcePostId"));
      JsonObject origin = !p.has("sourcePostId") ? null : src == null || b(src, "_deleted")
          ? o("sourcePostId", l(p, "sourcePostId"), "deleteState", true, "content", "", "title", "", "createTime", 0, "type", 1, "images", arr(), "ccList", arr(), "sourceAuthor", S().author(0, uid))
          : add(pick(src, "content,createTime,images,ccList,title,bgImg"), "sourceAuthor", S().author(l(src, "authorId"), uid), "sourcePostId", l(src, "id"),
              "type", i(src, "postType"), "deleteState", false);
      v.add("postNewsModel", o("ccList", a(p, "ccList"), "imageList", a(p, "images"), "sourcePostInfo", origin));
    }
    if (ob(p, "pk") != null) pkViews(p, v, uid);
    return v;
  }

  /** Post views without the authors the viewer blocked. */
  static List<JsonObject> views(Stream<JsonObject> s, Long uid) {
    return s.filter(p -> uid == null || !U(uid).blacks.contains(l(p, "authorId"))).map(p -> postView(p, uid)).toList();
  }

  static Stream<JsonObject> newest(Stream<JsonObject> s) { return s.sorted(Comparator.comparingLong((JsonObject p) -> -l(p, "createTime"))); }

  static String title(JsonObject p) { return s(p, "title").isEmpty() ? cut(Store.strip(s(p, "content")), 20) : s(p, "title"); }

  static String cut(String s, int n) { return s.length() > n ? s.substring(0, n) + "…" : s; }

  /** Muted (state 2) or banned (0) users get 4003 with the ForbiddenModel {state,forbidDescription,forbidEndTime} the app shows. */
  static void checkNotSealed(long me) {
    JsonObject u = S().user(me);
    if (i(u, "state") != 1) throw new ApiError(4003, i(u, "state") == 2 ? "你已被禁言" : "账号已被封禁", pick(u, "state,forbidDescription,forbidEndTime"));
  }

  static JsonArray imagesOf(String html) {
    JsonArray out = new JsonArray();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(html);
    while (m.find()) out.add(o("imgUrl", m.group(1), "width", 0, "height", 0, "ratio", 0));
    return out;
  }

  static JsonObject newPost(long me, long plate, int type, String title, String content, Object... more) {
    JsonObject p = add(o("id", S().next(), "authorId", me, "moduleId", plate, "postType", type, "title", title, "content", content, "images", imagesOf(content),
        "createTime", now(), "readNum", 0, "forwardNum", 0), more);
    S().posts.put(l(p, "id"), p);
    return p;
  }

  /** MomentPostBody {plateId,postContent,imageBeanList,atList,topicsList} (+ forwardOrigPostId,sourcePostId,isEdited when forwarding). */
  static JsonObject moment(Req r, JsonObject src) {
    long me = r.me(), plate = r.ql("plateId|moduleId", 0);
    checkNotSealed(me);
    JsonObject b = r.jo();
    String text = r.qs("postContent|content", "");
    if (text.isBlank() && a(b, "imageBeanList").isEmpty() && src == null) throw fail("请输入内容");
    if (plate > 0) plate(plate);
    JsonObject p = newPost(me, plate, 3, "", text, "images", a(b, "imageBeanList"), "ccList", a(b, "atList"), "childModuleIds", a(b, "topicsList"),
        "sourcePostId", src == null ? null : r.ql("sourcePostId", l(src, "id")));
    for (JsonObject u : objs(a(b, "atList"))) {
      long to = l(u, "id") != 0 ? l(u, "id") : l(u, "roleId");
      if (S().users.containsKey(to) && to != me) S().addMessage(to, o("type", 2, "title", s(S().user(me), "nickName"), "content", "在动态中@了你：" + cut(text, 30)));
    }
    S().progress(me, src == null ? "moment" : "forward");
    return postView(p, me);
  }

  static void moderate(long me, long plate) { if (!moderator(me, plate)) throw fail("没有管理权限"); }

  static void posts() {
    // Page<PostItem> of a plate: column time|hot|reply, asc, tagFilterId (category id or "refine"), childModuleId (-1 = all); pinned first
    on("GET", "post/inner/list", r -> {
      long mod = r.ql("moduleId", 0), child = r.ql("childModuleId", -1);
      String tag = r.qs("tagFilterId", "");
      Stream<JsonObject> s = livePosts().filter(p -> (mod <= 0 || l(p, "moduleId") == mod) && (child <= 0 || hasTopic(p, child)) && (tag.isEmpty()
          || (tag.equals("refine") ? b(p, "refined") : tag.matches("\\d+") && a(p, "typeIds").contains(new JsonPrimitive(Long.parseLong(tag))))));
      Comparator<JsonObject> c = switch (r.qs("column", "time")) {
        case "hot" -> Comparator.comparingLong(p -> S().likeCount(l(p, "id")) * 3L + commentNum(l(p, "id")) * 2 + l(p, "readNum") / 10);
        case "reply", "comment" -> Comparator.comparingLong(p -> commentNum(l(p, "id")));
        default -> Comparator.comparingLong(p -> l(p, "createTime"));
      };
      return page(r, views(s.sorted(Comparator.comparing((JsonObject p) -> !b(p, "isTop")).thenComparing(r.qb("asc", false) ? c : c.reversed())), r.uid()), 10);
    });
    on("GET", "post/{postId}", r -> {
      JsonObject p = post(r.pl("postId"));
      p.addProperty("readNum", l(p, "readNum") + 1);
      if (r.uid() != null) S().progress(r.uid(), "read");
      return postView(p, r.uid());
    });
    // posts of the users I follow; listType 1 threads, 3 moments, else all
    on("GET", "post/attention/list", r -> {
      long me = r.me();
      int lt = r.qi("listType", 0);
      return page(r, views(newest(livePosts().filter(p -> U(me).follows.contains(l(p, "authorId")) && (lt != 1 && lt != 3 || i(p, "postType") == lt))), me), 10);
    });
    on("GET", "post/getAutoAttentionPost", r -> {
      Long uid = r.uid();
      return arr(views(newest(livePosts().filter(p -> uid == null || l(p, "authorId") != uid && !U(uid).follows.contains(l(p, "authorId")))).limit(5), uid));
    });
    // Page<PostOfficial {id,title,createTime,images}>: posts of official accounts (logoType 3)
    on("GET", "post/official/list", r -> page(r, newest(livePosts().filter(p -> (r.ql("moduleId", 0) <= 0 || l(p, "moduleId") == r.ql("moduleId", 0))
        && i(S().users.get(l(p, "authorId")), "logoType") == 3)).map(p -> pick(p, "id,title,createTime,images,moduleId")).toList(), 10));
    on("GET", "post/search/list", r -> {
      String au = r.qs("authorName", ""), co = r.qs("content", ""), mo = r.qs("moduleName", ""), ti = r.qs("title", "");
      return page(r, views(newest(livePosts().filter(p -> s(S().users.get(l(p, "authorId")), "nickName").contains(au) && Store.strip(s(p, "content")).contains(co)
          && s(p, "title").contains(ti) && (mo.isEmpty() || s(S().plates.get(l(p, "moduleId")), "name").contains(mo)))), r.uid()), 10);
    });
    // PostBody {bgImg,moduleId,title,content (html),typeIds,childModuleIds}
    on("POST", "post/publish", r -> {
      long me = r.me();
      checkNotSealed(me);
      JsonObject b = r.jo(), plate = plate(l(b, "moduleId"));
      if (s(b, "title").isBlank()) throw fail("请输入标题");
      if (s(b, "title").length() > 40) throw fail("标题不能超过40个字");
      if (Store.strip(s(b, "content")).isEmpty() && !s(b, "content").contains("<img")) throw fail("请输入正文");
      if (!a(plate, "categories").isEmpty() && a(b, "typeIds").isEmpty()) throw fail("请选择分类");
      JsonObject p = newPost(me, l(plate, "id"), 1, s(b, "title"), s(b, "content"), "bgImg", ob(b, "bgImg"), "typeIds", a(b, "typeIds"), "childModuleIds", a(b, "childModuleIds"));
      S().progress(me, "post");
      S().addExp(me, 5);
      return postView(p, me);
    });
    on("POST", "post/{postId}/edit", r -> {
      JsonObject p = post(r.pl("postId")), b = r.jo();
      if (l(p, "authorId") != r.me()) throw fail("只能编辑自己的帖子");
      if (b.has("title") && s(b, "title").isBlank()) throw fail("请输入标题");
      for (String k : List.of("title", "content", "bgImg", "typeIds", "childModuleIds")) if (b.has(k) && !b.get(k).isJsonNull()) p.add(k, b.get(k));
      p.add("images", imagesOf(s(p, "content")));
      return null;
    });
    on("POST", "post/news/publish", r -> moment(r, null));
    on("POST", "post/forward", r -> {
      JsonObject src = post(r.ql("forwardOrigPostId|postId", 0));
      src.addProperty("forwardNum", l(src, "forwardNum") + 1);
      return moment(r, src);
    });
    on("DELETE|POST", "post/{postId}/delete", r -> {
      JsonObject p = post(r.pl("postId"));
      if (l(p, "authorId") != r.me() && !moderator(r.me(), l(p, "moduleId"))) throw fail("没有删除权限");
      p.addProperty("_deleted", true);
      return "删除成功";
    });
    // toggles
    on("POST", "post/{postId}/like", r -> {
      long me = r.me();
      JsonObject p = post(r.pl("postId"));
      if (U(me).likedPosts.remove(l(p, "id"))) return "取消点赞";
      U(me).likedPosts.add(l(p, "id"));
      S().progress(me, "like");
      if (l(p, "authorId") != me) S().addMessage(l(p, "authorId"), o("type", 3, "title", s(S().user(me), "nickName"), "content", "赞了你的帖子：" + title(p)));
      return "点赞成功";
    });
    on("POST", "post/{postId}/collection", r -> {
      long id = l(post(r.pl("postId")), "id");
      if (!U(r.me()).favs.remove(id)) U(r.me()).favs.add(id);
      return null;
    });
    // ShareModel {shareUrl,title,description,imageUrl}; the URL is a small page of this server
    on("GET", "post/{postId}/share", r -> {
      JsonObject p = post(r.pl("postId"));
      if (r.uid() != null) S().progress(r.uid(), "share");
      return o("shareUrl", S().pub + "/share/post/" + l(p, "id"), "title", title(p), "description", cut(Store.strip(s(p, "content")), 60),
          "imageUrl", s(ob(p, "bgImg"), "imgUrl"), "webUrl", S().pub + "/share/post/" + l(p, "id"));
    });
    on("GET", "/share/post/{postId}", r -> {
      JsonObject p = post(r.pl("postId"));
      return new Raw(200, "text/html;charset=UTF-8", ("<!doctype html><meta charset=utf-8><title>" + title(p) + "</title><h1>" + title(p) + "</h1>" + s(p, "content"))
          .getBytes(java.nio.charset.StandardCharsets.UTF_8), Map.of());
    });
    // List<Category>: official tags on the post
    on("GET", "post/{postId}/label_list", r -> {
      JsonObject p = post(r.pl("postId"));
      return arr(seed("officialTags").stream().filter(t -> a(p, "officialTagIds").contains(t.get("id"))).map(t -> pick(t, "id,name")).toList());
    });
    // ReportReason {itemId,itemType,reason,type}
    on("POST", "post/report", r -> {
      if (r.qs("reason", "").isBlank() && r.qi("type", 0) == 0) throw fail("请选择举报原因");
      S().reports.add(add(r.jo().deepCopy(), "_uid", r.me(), "_time", now()));
      return null;
    });
    // moderators (seed moderatorOf): clear a user's posts in the plate, attach official tags {postId,tagIds}, toggle refined {postId}
    on("DELETE|POST", "manager/post/{moduleId}/clear", r -> {
      moderate(r.me(), r.pl("moduleId"));
      postsOf(r.pl("moduleId")).filter(p -> l(p, "authorId") == r.ql("roleId", 0)).forEach(p -> p.addProperty("_deleted", true));
      return null;
    });
    on("POST", "manager/post/{moduleId}/tag/attach", r -> { moderate(r.me(), r.pl("moduleId")); post(r.ql("postId", 0)).add("officialTagIds", a(r.jo(), "tagIds")); return null; });
    on("POST", "manager/post/{moduleId}/refine", r -> {
      moderate(r.me(), r.pl("moduleId"));
      JsonObject p = post(r.ql("postId", 0));
      p.addProperty("refined", !b(p, "refined"));
      return null;
    });
    // a user's lists (roleId <= 0 = me): published (postType 0 = all), favourites, PK posts made or joined
    on("GET", "dynamic/role/{roleId}/post/publish/list", r -> {
      long id = UserRoutes.who(r, "roleId");
      return page(r, views(newest(livePosts().filter(p -> l(p, "authorId") == id && (r.qi("postType", 0) <= 0 || i(p, "postType") == r.qi("postType", 0)))), r.uid()), 10);
    });
    on("GET", "dynamic/role/{roleId}/post/collection/list", r -> {
      List<Long> favs = new ArrayList<>(U(UserRoutes.who(r, "roleId")).favs);
      Collections.reverse(favs);
      return page(r, views(favs.stream().map(S().posts::get).filter(p -> p != null && !b(p, "_deleted")), r.uid()), 10);
    });
    on("GET", "dynamic/role/{roleId}/interactive/list", r -> {
      long id = UserRoutes.who(r, "roleId");
      return page(r, views(newest(livePosts().filter(p -> i(p, "postType") == 2 && (l(p, "authorId") == id || U(id).pkPosts.contains(l(p, "id"))))), r.uid()), 10);
    });
  }

  // ---------------- comments & replies ----------------

  static JsonObject comment(long postId, long id) {
    JsonObject c = S().comments.get(id);
    if (c == null || b(c, "_deleted") || postId > 0 && l(c, "postId") != postId) throw err(4004, "评论不存在或已被删除");
    return c;
  }

  static List<JsonObject> repliesOf(long commentId) {
    return S().replies.values().stream().filter(x -> l(x, "commentId") == commentId && !b(x, "_deleted")).sorted(Comparator.comparingLong(x -> l(x, "createTime"))).toList();
  }

  static long likes(long id, boolean reply) { return S().st.values().stream().filter(u -> (reply ? u.likedReplies : u.likedComments).contains(id)).count(); }

  /** ReplyItem {id,content,createTime,likeNum,replyNum,fromRole,toRole,like,pcommentId,type,images,ccList,imageNum}. */
  static JsonObject replyView(JsonObject x, Long uid) {
    long id = l(x, "id");
    return add(pick(x, "id,content,createTime,images,ccList"), "likeNum", likes(id, true), "replyNum", 0, "fromRole", S().author(l(x, "authorId"), uid),
        "toRole", S().author(l(x, "toId"), uid), "like", uid != null && U(uid).likedReplies.contains(id), "pcommentId", l(x, "commentId"),
        "type", l(x, "replyId") > 0 ? 2 : 1, "imageNum", a(x, "images").size());
  }

  /** CommentItem {id,content,createTime,likeNum,replyNum,reviewer,isLike,postId,floor,replyList,images,ccList}. */
  static JsonObject commentView(JsonObject c, Long uid) {
    long id = l(c, "id");
    List<JsonObject> rs = repliesOf(id);
    return add(pick(c, "id,content,createTime,postId,floor,images,ccList"), "likeNum", likes(id, false), "replyNum", rs.size(),
        "reviewer", S().author(l(c, "authorId"), uid), "isLike", uid != null && U(uid).likedComments.contains(id),
        "replyList", arr(rs.stream().limit(3).map(x -> replyView(x, uid)).toList()));
  }

  static JsonObject body(JsonObject x) { return pick(x, "createTime,id,content"); }

  static void deletable(long me, JsonObject x) {
    JsonObject p = S().posts.get(l(x, "postId"));
    if (l(x, "authorId") != me && l(p, "authorId") != me && !moderator(me, l(p, "moduleId"))) throw fail("没有删除权限");
    x.addProperty("_deleted", true);
  }

  static void comments() {
    // column hot|time, asc; commentId > 0 puts that comment first
    on("GET", "post/{postId}/comment/list", r -> {
      long pid = l(post(r.pl("postId")), "id"), first = r.ql("commentId", 0);
      Long uid = r.uid();
      boolean hot = "hot".equals(r.qs("column", "hot"));
      Comparator<JsonObject> c = hot ? Comparator.comparingLong((JsonObject x) -> likes(l(x, "id"), false) * 2 + repliesOf(l(x, "id")).size()).thenComparingLong(x -> -l(x, "createTime"))
          : Comparator.comparingLong((JsonObject x) -> l(x, "createTime"));
      if (hot ? !r.qb("asc", false) : !r.qb("asc", true)) c = c.reversed();
      return page(r, S().comments.values().stream().filter(x -> l(x, "postId") == pid && !b(x, "_deleted") && (uid == null || !U(uid).blacks.contains(l(x, "authorId"))))
          .sorted(Comparator.comparing((JsonObject x) -> l(x, "id") != first).thenComparing(c)).map(x -> commentView(x, uid)).toList(), 10);
    });
    // CommentBody {postId,content,images,ccRoleList}
    on("POST", "post/v2/comment", r -> {
      long me = r.me();
      checkNotSealed(me);
      JsonObject p = post(r.ql("postId|threadId|id", 0)), b = r.jo();
      if (r.qs("content", "").isBlank() && a(b, "images").isEmpty()) throw fail("请输入评论内容");
      long pid = l(p, "id");
      JsonObject c = o("id", S().next(), "postId", pid, "authorId", me, "content", r.qs("content", ""), "images", a(b, "images"),
          "ccList", a(b, b.has("ccRoleList") ? "ccRoleList" : b.has("atUsers") ? "atUsers" : "ccList"), "floor", S().comments.values().stream().filter(x -> l(x, "postId") == pid).count() + 1, "createTime", now());
      S().comments.put(l(c, "id"), c);
      S().progress(me, "comment");
      S().addInteraction(l(p, "authorId"), me, 1, p, add(body(p), "title", title(p), "content", cut(Store.strip(s(p, "content")), 60)), body(c), l(c, "id"));
      return commentView(c, me);
    });
    on("GET", "post/{postId}/comment/{commentId}/detail", r -> commentView(comment(r.pl("postId"), r.pl("commentId")), r.uid()));
    on("GET", "post/{postId}/comment/{commentId}/reply/list", r -> page(r, repliesOf(l(comment(r.pl("postId"), r.pl("commentId")), "id")).stream()
        .sorted(Comparator.comparing(x -> l(x, "id") != r.ql("replyId", 0))).map(x -> replyView(x, r.uid())).toList(), 10));
    // ReplyBody {commentId,content,replyId?,images,ccRoleList}
    on("POST", "post/{postId}/reply", r -> {
      long me = r.me(), replyId = r.ql("replyId", 0);
      checkNotSealed(me);
      JsonObject p = post(r.pl("postId")), c = comment(l(p, "id"), r.ql("commentId", 0)), b = r.jo(), target = replyId > 0 ? S().replies.get(replyId) : c;
      if (r.qs("content", "").isBlank() && a(b, "images").isEmpty()) throw fail("请输入回复内容");
      if (target == null || b(target, "_deleted")) throw err(4004, "回复不存在或已被删除");
      JsonObject x = o("id", S().next(), "postId", l(p, "id"), "commentId", l(c, "id"), "replyId", replyId, "authorId", me, "toId", l(target, "authorId"),
          "content", r.qs("content", ""), "images", a(b, "images"), "ccList", a(b, "ccRoleList"), "createTime", now());
      S().replies.put(l(x, "id"), x);
      S().progress(me, "comment");
      S().addInteraction(l(target, "authorId"), me, 2, p, add(body(target), "title", title(p)), body(x), l(c, "id"));
      return replyView(x, me);
    });
    // toggles a like on a comment (a reply id works too)
    on("POST", "post/{postId}/comment/{commentId}/like", r -> {
      long me = r.me(), id = r.pl("commentId");
      boolean reply = !S().comments.containsKey(id) && S().replies.containsKey(id);
      if (!reply) comment(0, id);
      Set<Long> set = reply ? U(me).likedReplies : U(me).likedComments;
      if (set.remove(id)) return "取消点赞";
      set.add(id);
      S().progress(me, "like");
      return "点赞成功";
    });
    // by the author, the post's author or a moderator
    on("DELETE|POST", "post/{postId}/comment/{commentId}/delete", r -> { deletable(r.me(), comment(r.pl("postId"), r.pl("commentId"))); return "删除成功"; });
    on("DELETE|POST", "post/{postId}/reply/{replyId}/delete", r -> {
      JsonObject x = S().replies.get(r.pl("replyId"));
      if (x == null || b(x, "_deleted")) throw err(4004, "回复不存在或已被删除");
      deletable(r.me(), x);
      return "删除成功";
    });
  }

  // ---------------- PK posts ----------------
  // post.pk = {type 1 camp | 2 villager, cost, background, endTime, gameInfo, units:[{unitId,unitName,votes:{uid:coins}}], challengers:[{roleId,gameInfo,cost}], claimed:[uid]}
  // a camp's unitId is its index in the PK (0-3): the app picks each camp row's colours by it

  /** What PK posts, votes and challenges stake and pay: item 4 (ore), the one the PK pages count. */
  static final int PK_STAKE = 4;

  static boolean ended(JsonObject pk) { return now() >= l(pk, "endTime"); }

  static long sum(JsonObject unit) { return ob(unit, "votes").entrySet().stream().mapToLong(e -> e.getValue().getAsLong()).sum(); }

  /** The winning camp after the end (-1: no votes or a tie). */
  static long winner(JsonObject pk) {
    List<JsonObject> us = objs(a(pk, "units")).stream().sorted(Comparator.comparingLong(u -> -sum(u))).toList();
    return us.isEmpty() || sum(us.get(0)) == 0 || us.size() > 1 && sum(us.get(1)) == sum(us.get(0)) ? -1 : l(us.get(0), "unitId");
  }

  /** A game role's strength: the sum of its data values (villager duels compare these). */
  static long power(JsonObject gameInfo) { return objs(a(gameInfo, "dataList")).stream().mapToLong(d -> l(d, "sourceValue")).sum(); }

  static JsonObject fighter(long uid, Long viewer, JsonObject gameInfo, long stake, int status) {
    return add(pick(S().author(uid, viewer), "nickName,smallAvatar,fullAvatar,bigAvatar"), "roleId", uid, "gameDataModel", gameInfo, "propPosterNum", stake, "pkStatus", status);
  }

  /** postInteractiveDetailModel (lastTime: seconds left) and postInteractiveListModel for the viewer (pkStatus: -1 running, 1 won, 0 lost, 2 no result). */
  static void pkViews(JsonObject p, JsonObject v, Long uid) {
    JsonObject pk = ob(p, "pk");
    boolean end = ended(pk);
    long win = end ? winner(pk) : -1, poster = l(p, "authorId"), posterPower = power(ob(pk, "gameInfo"));
    String key = String.valueOf(uid);
    JsonObject mineUnit = objs(a(pk, "units")).stream().filter(u -> ob(u, "votes").has(key)).findFirst().orElse(null);
    JsonArray units = arr(objs(a(pk, "units")).stream().map(u -> add(pick(u, "unitId,unitName"), "propUnitNum", sum(u), "votingState", u == mineUnit,
        "pkStatus", !end ? -1 : win < 0 ? 2 : l(u, "unitId") == win ? 1 : 0)).toList());
    boolean challenged = objs(a(pk, "challengers")).stream().anyMatch(c -> uid != null && l(c, "roleId") == uid);
    v.add("postInteractiveDetailModel", o("title", s(p, "title"), "roleId", poster, "background", s(pk, "background"), "interactState", end ? 2 : 1,
        "interactiveType", i(pk, "type"), "lastTime", Math.max(0, l(pk, "endTime") - now()) / 1000, "votingState", mineUnit != null,
        "playerState", uid != null && uid == poster ? 1 : mineUnit != null || challenged ? 2 : 3, "awardState", a(pk, "claimed").contains(new JsonPrimitive(key)),
        "postInteractiveId", l(p, "id"), "propNum", mineUnit == null ? 0 : l(ob(mineUnit, "votes"), key),
        "unitDataModel", o("propSumNum", objs(a(pk, "units")).stream().mapToLong(CommunityRoutes::sum).sum(),
            "peopleNum", objs(a(pk, "units")).stream().mapToInt(u -> ob(u, "votes").size()).sum(), "unitInfoModelList", units),
        "villagerDataModel", o("gameName", s(ob(pk, "gameInfo"), "distName"), "villagePosterModel", fighter(poster, uid, ob(pk, "gameInfo"), l(pk, "cost"), -1),
            "villageChallengerModelList", arr(objs(a(pk, "challengers")).stream().map(c -> fighter(l(c, "roleId"), uid, ob(c, "gameInfo"), l(c, "cost"),
                !end ? -1 : power(ob(c, "gameInfo")) > posterPower ? 1 : 0)).toList()))));
    v.add("postInteractiveListModel", o("state", end ? 2 : 1, "background", s(pk, "background"), "id", l(p, "id"), "postId", l(p, "id"), "type", i(pk, "type")));
  }

  static JsonObject pkOf(Req r, boolean running) {
    JsonObject pk = ob(post(r.ql("postId", 0)), "pk");
    if (pk == null) throw fail("不是PK帖");
    if (running && ended(pk)) throw fail("PK已结束");
    return pk;
  }

  static void pk() {
    // bit 0: may post a camp PK, bit 1: a villager PK (from seed pkMinLevel)
    on("GET", "post/aptitude", r -> S().level(r.me()) >= i(S().seed, "pkMinLevel") ? 3 : 0);
    // PKPostBody {interActiveType 1 camp|2 villager,cost,background,gameInfo,moduleId,title,durationType (seed pkDurations, seconds),unitList}
    on("POST", "post/interactive/publish", r -> {
      long me = r.me(), mod = r.ql("moduleId", 0);
      checkNotSealed(me);
      JsonObject b = r.jo();
      int type = r.qi("interActiveType|interactiveType", 1), cost = r.qi("cost", 0);
      if (s(b, "title").isBlank()) throw fail("请输入PK主题");
      if (type == 1 && a(b, "unitList").size() < 2) throw fail("至少需要两个阵营");
      if (type != 1 && ob(b, "gameInfo") == null) throw fail("请选择游戏角色");
      if (mod > 0) plate(mod);
      if (cost > 0) S().grant(me, PK_STAKE, -cost, "发布PK");
      JsonArray units = new JsonArray();
      if (type == 1) for (JsonElement e : a(b, "unitList")) units.add(o("unitId", units.size(), "unitName", e.getAsString(), "votes", new JsonObject()));
      JsonObject p = newPost(me, mod, 2, s(b, "title"), s(b, "title"), "pk", o("type", type, "cost", cost, "background", s(b, "background"),
          "endTime", now() + Math.max(1, l(ob(S().seed, "pkDurations"), r.qs("durationType", "1"))) * 1000, "gameInfo", ob(b, "gameInfo"), "units", units,
          "challengers", arr(), "claimed", arr()));
      S().progress(me, "pk");
      return postView(p, me);
    });
    // CampPKChallengeData (limit, unitId, postId): stake coins on one camp
    on("POST", "post/voting", r -> {
      long me = r.me();
      JsonObject pk = pkOf(r, true), unit = objs(a(pk, "units")).stream().filter(u -> l(u, "unitId") == r.ql("unitId", 0)).findFirst().orElseThrow(() -> notFound("阵营"));
      int amount = r.qi("limit|num|cost", 0);
      if (amount <= 0) throw fail("请输入投入数量");
      if (objs(a(pk, "units")).stream().anyMatch(u -> u != unit && ob(u, "votes").has(String.valueOf(me)))) throw fail("你已支持其他阵营");
      S().grant(me, PK_STAKE, -amount, "PK投入");
      ob(unit, "votes").addProperty(String.valueOf(me), l(ob(unit, "votes"), String.valueOf(me)) + amount);
      U(me).pkPosts.add(r.ql("postId", 0));
      return null;
    });
    // VillagerPKChallengeData {cost,gameInfo,postId}
    on("POST", "post/challenge", r -> {
      long me = r.me();
      JsonObject pk = pkOf(r, true);
      if (l(post(r.ql("postId", 0)), "authorId") == me) throw fail("不能挑战自己");
      if (objs(a(pk, "challengers")).stream().anyMatch(c -> l(c, "roleId") == me)) throw fail("你已参与挑战");
      if (r.qi("cost", 0) > 0) S().grant(me, PK_STAKE, -r.qi("cost", 0), "PK挑战");
      a(pk, "challengers").add(o("roleId", me, "gameInfo", ob(r.jo(), "gameInfo"), "cost", r.qi("cost", 0)));
      U(me).pkPosts.add(r.ql("postId", 0));
      return null;
    });
    // Page<CampWinRole {receive,personState,voter}>: supporters of the winning camp
    on("GET", "post/voting/page", r -> {
      JsonObject pk = pkOf(r, false);
      long win = ended(pk) ? winner(pk) : -1;
      return page(r, objs(a(pk, "units")).stream().filter(u -> l(u, "unitId") == win).flatMap(u -> ob(u, "votes").keySet().stream())
          .map(k -> o("receive", a(pk, "claimed").contains(new JsonPrimitive(k)), "personState", k.equals(String.valueOf(r.uid())), "voter", S().role(Long.parseLong(k), r.uid())))
          .toList(), 10);
    });
    // EquipItemList: camp winners get their stake back plus their share of the losers' coins; in a villager duel the winner takes the stakes
    on("GET|POST", "post/PK/reword", r -> {
      long me = r.me(), reward = 0;
      JsonObject p = post(r.ql("postId", 0)), pk = pkOf(r, false);
      String key = String.valueOf(me);
      if (!ended(pk)) throw fail("PK尚未结束");
      if (a(pk, "claimed").contains(new JsonPrimitive(key))) throw fail("奖励已领取");
      if (i(pk, "type") == 1) {
        long win = winner(pk), pool = objs(a(pk, "units")).stream().filter(u -> l(u, "unitId") != win).mapToLong(CommunityRoutes::sum).sum();
        JsonObject w = objs(a(pk, "units")).stream().filter(u -> l(u, "unitId") == win).findFirst().orElse(null);
        long stake = w == null ? 0 : l(ob(w, "votes"), key);
        if (stake > 0) reward = stake + pool * stake / sum(w);
      } else {
        long posterPower = power(ob(pk, "gameInfo"));
        for (JsonObject c : objs(a(pk, "challengers"))) {
          boolean chWins = power(ob(c, "gameInfo")) > posterPower;
          if (l(c, "roleId") == me && chWins) reward += 2 * l(c, "cost");
          if (l(p, "authorId") == me && !chWins) reward += l(c, "cost");
        }
        if (l(p, "authorId") == me && reward > 0) reward += l(pk, "cost");
      }
      if (reward == 0) throw fail("没有可领取的奖励");
      a(pk, "claimed").add(key);
      return o("items", arr(S().grant(me, PK_STAKE, (int) reward, "PK奖励")));
    });
  }
}
