/*
 * Stand-in for the app's backend server, for running and testing here (it is not the real service).
 * This file: materials and equipment (configs, inventory, red dots, records), treasure boxes, forging, dressing and
 * part upgrades, the dungeon (battles, boss and offline rewards) and skills (network/SkillService: GET skill/info,
 * POST skill/rearrange {skills:[{index,skillId}]}, POST skill/{skillId}/upgrade).
 */
package com.galrovio.rastar.backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.*;

import static com.galrovio.rastar.backendstub.BackendStub.*;

final class ItemRoutes {
  private ItemRoutes() {}

  static Store S() { return store; }

  static void register() { materials(); boxes(); equipment(); dungeon(); skills(); }

  /** EquipConfig with forgeNextEquip (one level deep) and suitList. */
  static JsonObject equipConfig(JsonObject e, boolean deep) {
    JsonObject v = Store.pub(e), next = S().equips.get(i(e, "forgeNext"));
    v.remove("forgeNext");
    return add(v, "forgeNextEquip", deep && next != null ? equipConfig(next, false) : null, "suitList", arr(!deep || i(e, "suitItemId") == 0 ? List.of()
        : S().equips.values().stream().filter(x -> i(x, "suitItemId") == i(e, "suitItemId")).map(x -> equipConfig(x, false)).toList()));
  }

  /** An equipment piece or a medal (a stackable row with itemExtra). */
  static JsonObject equipRow(long me, long equipId) {
    return java.util.stream.Stream.concat(U(me).equips.stream(), U(me).inv.values().stream().filter(x -> x.has("itemExtra"))).filter(e -> l(ob(e, "itemExtra"), "equipId") == equipId || l(e, "id") == equipId).findFirst().orElseThrow(() -> notFound("装备"));
  }

  static void materials() {
    // MaterialConfig of every item; equipment pieces are items of type 4 (EQUIP) too
    on("GET", "config/item", r -> arr(java.util.stream.Stream.concat(S().items.values().stream().map(Store::pub), S().equips.values().stream().map(e -> o("id", i(e, "itemId"),
        "name", s(e, "name"), "icon", s(e, "res"), "type", 4, "description", "可穿戴的装备，加成部位属性", "borderColor", "#90CAF9", "bgColor", "#E3F2FD", "divide", false, "divideLimit", 0,
        "composeId", 0, "showBag", true, "partExp", 0, "waitTime", 0, "lastUpdateTime", l(e, "lastUpdateTime")))).toList()));
    on("GET", "config/equip", r -> arr(S().equips.values().stream().map(e -> equipConfig(e, true)).toList()));
    on("GET", "config/part/rank", r -> a(S().seed, "partRank"));
    // List<MyEquipItem {id,itemId,num,newFlag,itemExtra,useTime}>: stackable items (the skill points also at 0, which the skill screen looks up), then each equipment piece
    on("GET", "item/list", r -> {
      JsonArray out = new JsonArray();
      U(r.me()).inv.values().stream().filter(x -> i(x, "num") > 0 || i(x, "itemId") == i(S().seed, "skillDotItemId")).forEach(x -> out.add(x.deepCopy()));
      U(r.me()).equips.forEach(e -> out.add(e.deepCopy()));
      return out;
    });
    // clears the "new" dots of one material type (0 = all)
    on("POST|GET", "item/type/{type}/view", r -> {
      for (JsonObject x : U(r.me()).inv.values()) if (r.pi("type") == 0 || i(S().items.get(i(x, "itemId")), "type") == r.pi("type")) x.addProperty("newFlag", false);
      return null;
    });
    // Page<MaterialRecordItem {id,itemId,materialNum,description,createTime}>; itemId 0 = all
    on("GET", "item/material/list", r -> page(r, U(r.me()).materialRecords.stream().filter(x -> r.qi("itemId", 0) <= 0 || i(x, "itemId") == r.qi("itemId", 0)).toList(), 10));
  }

  // ---------------- boxes (seed boxRewards, item waitTime in seconds, boxSlots) ----------------

  /** A box in an opening slot; useTime = ms left until it can be opened. */
  static JsonObject boxView(JsonObject b) { return add(pick(b, "id,itemId"), "num", 1, "newFlag", false, "useTime", Math.max(0, l(b, "_ready") - now())); }

  static JsonArray openBox(long me, int itemId) {
    JsonArray rewards = a(ob(S().seed, "boxRewards"), String.valueOf(itemId));
    if (rewards.isEmpty()) throw fail("该道具不能开启");
    S().progress(me, "openBox");
    return S().grantAll(me, rewards, "开启" + S().itemName(itemId));
  }

  static void boxes() {
    // BoxListModel {total (slots), usingItems}
    on("GET", "item/using/list", r -> o("total", i(S().seed, "boxSlots"), "usingItems", arr(U(r.me()).boxes.stream().map(ItemRoutes::boxView).toList())));
    // [OpenBoxBody {itemId,num,useId}]: puts boxes from the bag into the opening slots; answers the boxes it put there
    on("POST", "item/open", r -> {
      long me = r.me();
      int before = U(me).boxes.size();
      for (JsonObject b : objs(r.ja())) {
        if (a(ob(S().seed, "boxRewards"), s(b, "itemId")).isEmpty()) throw fail("该道具不能开启");
        if (U(me).boxes.size() >= i(S().seed, "boxSlots")) throw fail("开启栏已满");
        S().grant(me, i(b, "itemId"), -1, "放入开启栏");
        U(me).boxes.add(o("id", S().next(), "itemId", i(b, "itemId"), "_ready", now() + l(S().items.get(i(b, "itemId")), "waitTime") * 1000));
      }
      return arr(U(me).boxes.subList(before, U(me).boxes.size()).stream().map(ItemRoutes::boxView).toList());
    });
    // OpenBoxBody {itemId,num,useId}: opens a ready box of a slot (useId), or straight from the bag a box without waiting time
    on("POST", "item/use", r -> {
      long me = r.me();
      int useId = r.qi("useId", 0), itemId = r.qi("itemId", 0);
      if (useId > 0) {
        JsonObject b = U(me).boxes.stream().filter(x -> i(x, "id") == useId).findFirst().orElseThrow(() -> notFound("宝箱"));
        if (l(b, "_ready") > now()) throw fail("宝箱还未开启完成");
        U(me).boxes.remove(b);
        return openBox(me, i(b, "itemId"));
      }
      if (l(S().items.get(itemId), "waitTime") > 0) throw fail("请先放入开启栏");
      S().grant(me, itemId, -1, "使用");
      return openBox(me, itemId);
    });
    // the box screen's "auto add": fills the free opening slots with boxes from the bag; answers the boxes it put there
    on("POST", "item/auto/open", r -> {
      long me = r.me();
      JsonArray out = new JsonArray();
      for (JsonObject it : S().items.values())
        while (!a(ob(S().seed, "boxRewards"), s(it, "id")).isEmpty() && U(me).boxes.size() < i(S().seed, "boxSlots") && S().have(me, i(it, "id")) > 0) {
          S().grant(me, i(it, "id"), -1, "放入开启栏");
          JsonObject b = o("id", S().next(), "itemId", i(it, "id"), "_ready", now() + l(it, "waitTime") * 1000);
          U(me).boxes.add(b);
          out.add(boxView(b));
        }
      return out;
    });
  }

  // ---------------- equipment ----------------

  /** Two equal, unworn pieces -> one piece of the config's forgeNext. */
  static JsonObject forge(long me, JsonObject a, JsonObject b) {
    JsonObject cfg = S().equips.get(i(a, "itemId"));
    if (a == b || i(a, "itemId") != i(b, "itemId")) throw fail("需要两件相同的装备");
    if (i(ob(a, "itemExtra"), "state") == 1 || i(ob(b, "itemExtra"), "state") == 1) throw fail("已穿戴的装备不能锻造");
    if (cfg == null || i(cfg, "forgeNext") == 0) throw fail("该装备已是最高品质");
    U(me).equips.removeAll(List.of(a, b));
    S().progress(me, "forge");
    return S().grant(me, i(cfg, "forgeNext"), 1, "锻造").get(0);
  }

  static void equipment() {
    // ForgeBody {materialIds:[equipId, equipId]}
    on("POST", "equip/forge", r -> {
      JsonArray ids = a(r.jo(), "materialIds");
      if (ids.size() != 2) throw fail("需要两件相同的装备");
      return forge(r.me(), equipRow(r.me(), ids.get(0).getAsLong()), equipRow(r.me(), ids.get(1).getAsLong()));
    });
    // the forge screen's "auto add": answers the first pair of equal, unworn, forgeable pieces for its two slots (nothing forged yet)
    on("GET|POST", "equip/list/auto/forge", r -> {
      Map<Integer, JsonObject> seen = new HashMap<>();
      for (JsonObject e : U(r.me()).equips) {
        JsonObject cfg = S().equips.get(i(e, "itemId")), other;
        if (i(ob(e, "itemExtra"), "state") == 1 || cfg == null || i(cfg, "forgeNext") == 0) continue;
        if ((other = seen.putIfAbsent(i(e, "itemId"), e)) != null) return arr(List.of(other.deepCopy(), e.deepCopy()));
      }
      return new JsonArray();
    });
    // wearing one piece takes off the others of its part
    on("POST", "equip/{equipId}/dress", r -> {
      JsonObject e = equipRow(r.me(), r.pl("equipId"));
      for (JsonObject x : U(r.me()).inv.containsValue(e) ? U(r.me()).inv.values() : U(r.me()).equips)
        if (x.has("itemExtra") && i(ob(x, "itemExtra"), "part") == i(ob(e, "itemExtra"), "part")) ob(x, "itemExtra").addProperty("state", 0);
      ob(e, "itemExtra").addProperty("state", 1);
      return null;
    });
    on("POST", "equip/{equipId}/unfix", r -> { ob(equipRow(r.me(), r.pl("equipId")), "itemExtra").addProperty("state", 0); return null; });
    on("POST|GET", "equip/part/{part}/view", r -> {
      for (JsonObject x : U(r.me()).equips) if (i(ob(x, "itemExtra"), "part") == r.pi("part")) x.addProperty("newFlag", false);
      return null;
    });
    // [MyEquipItem {itemId,num}] materials of the part's itemIds; each adds its config partExp to the part
    on("POST", "role/part/{part}/upgrade", r -> {
      long me = r.me();
      JsonObject cfg = seed("partRank").stream().filter(x -> i(x, "part") == r.pi("part")).findFirst().orElseThrow(() -> notFound("部位"));
      int exp = 0;
      for (JsonObject x : objs(r.ja())) {
        int itemId = i(x, "itemId"), num = Math.max(1, i(x, "num"));
        if (!a(cfg, "itemIds").contains(new JsonPrimitive(itemId))) throw fail("该材料不能用于此部位");
        S().grant(me, itemId, -num, "部位升级");
        exp += num * i(S().items.get(itemId), "partExp");
      }
      if (exp == 0) throw fail("请选择材料");
      U(me).partExp.merge(r.pi("part"), exp, Integer::sum);
      return null;
    });
  }

  // ---------------- dungeon (seed dungeon: bosses, castle levels) ----------------

  static JsonObject level(long me) {
    List<JsonObject> lv = objs(a(ob(S().seed, "dungeon"), "levels"));
    return lv.get(Math.min(U(me).castleLevel, lv.size()) - 1);
  }

  static JsonObject boss(int id) { return objs(a(ob(S().seed, "dungeon"), "bosses")).stream().filter(b -> i(b, "id") == id).findFirst().orElseThrow(() -> notFound("首领")); }

  static JsonArray rows(JsonArray rewards) { return arr(objs(rewards).stream().map(x -> add(pick(x, "itemId,num"), "id", 0, "newFlag", true, "useTime", 0)).toList()); }

  /** Rewards piled up since the last collection: the castle level's autoReward per full hour, at most 24 hours. */
  static JsonArray offline(long me) {
    long hours = Math.min(24, (now() - U(me).offlineFrom) / 3_600_000L);
    return arr(objs(a(level(me), "autoReward")).stream().filter(x -> hours * i(x, "num") > 0).map(x -> o("itemId", i(x, "itemId"), "num", hours * i(x, "num"))).toList());
  }

  static void dungeon() {
    // DungeonConfigModel
    on("GET", "dungeon/battle/config", r -> {
      long me = r.me();
      JsonObject lv = level(me);
      return o("normalBossList", arr(a(lv, "normalBossIds").asList().stream().map(e -> boss(e.getAsInt())).toList()), "mainBoss", boss(i(lv, "mainBossId")),
          "maxLevel", U(me).castleLevel >= a(ob(S().seed, "dungeon"), "levels").size(), "autoRewardInfo", rows(a(lv, "autoReward")), "nextItem", rows(a(lv, "nextItem")),
          "castleLevel", U(me).castleLevel, "offlineTime", (now() - U(me).offlineFrom) / 60_000L, "nextMessage", s(lv, "nextMessage"), "background", i(lv, "background"));
    });
    // List<AttackBean {process:[{description,hp,enemyHp}],roleId,nickname,enemyRoleId}>, one per turn; a won fight leaves a reward to collect,
    // beating the main boss raises the castle level; bossId 0 is the castle's main boss (the challenge button)
    on("GET", "dungeon/attack/boss", r -> {
      long me = r.me();
      JsonObject lv = level(me), boss = boss(r.qi("bossId", 0) == 0 ? i(lv, "mainBossId") : r.qi("bossId", 0)), mine = S().attrs(me), ba = ob(boss, "basicAttr");
      boolean main = i(boss, "id") == i(lv, "mainBossId");
      if (!main && !a(lv, "normalBossIds").contains(boss.get("id"))) throw fail("该首领不在当前城堡");
      Random rnd = new Random(me * 31 + i(boss, "id") * 7L + U(me).castleLevel);
      long hp = Math.max(1, i(mine, "hp")), bhp = Math.max(1, i(ba, "hp"));
      String nick = s(S().user(me), "nickName"), bn = s(boss, "nickname");
      JsonArray out = new JsonArray();
      for (int turn = 0; turn < 40 && hp > 0 && bhp > 0; turn++) {
        boolean my = turn % 2 == 0, crit = rnd.nextInt(100) < i(my ? mine : ba, "critRate");
        JsonObject att = my ? mine : ba, def = my ? ba : mine;
        long dmg = Math.max(1, i(att, "attack") - i(def, "defense") / 2) * (crit ? 100 + Math.max(50, i(att, "critDamage")) : 100) / 100;
        if (my) bhp = Math.max(0, bhp - dmg); else hp = Math.max(0, hp - dmg);
        out.add(o("roleId", my ? me : i(boss, "id"), "nickname", my ? nick : bn, "enemyRoleId", my ? i(boss, "id") : me,
            "process", arr(o("description", (my ? nick : bn) + (crit ? " 暴击！" : " 攻击，") + "造成 " + dmg + " 点伤害", "hp", my ? hp : bhp, "enemyHp", my ? bhp : hp))));
      }
      if (bhp == 0) {
        U(me).pendingBossReward.clear();
        U(me).pendingBossReward.addAll(objs(main ? a(lv, "nextItem") : a(boss, "reward")));
        if (main && U(me).castleLevel < a(ob(S().seed, "dungeon"), "levels").size()) U(me).castleLevel++;
        S().progress(me, "battle");
      }
      return out;
    });
    on("GET", "dungeon/attack/boss/reward", r -> {
      JsonArray given = S().grantAll(r.me(), arr(U(r.me()).pendingBossReward), "击败首领");
      U(r.me()).pendingBossReward.clear();
      return given;
    });
    on("GET", "dungeon/offline/reward/get", r -> rows(offline(r.me())));
    // DungeonOfflineRewardModel {currentLevel,previousLevel,rewardList}
    on("GET|POST", "dungeon/offline/reward/receive", r -> {
      Store.U u = U(r.me());
      JsonObject out = o("currentLevel", u.castleLevel, "previousLevel", u.lastCastleLevel, "rewardList", S().grantAll(r.me(), offline(r.me()), "离线收益"));
      u.lastCastleLevel = u.castleLevel;
      u.offlineFrom = now();
      return out;
    });
  }

  // ---------------- skills (seed skills, skillGrid, skillDotItemId) ----------------

  /** Unlocked top-row slots at the user's level. */
  static int slots(long me) { return seed("skillGrid").stream().filter(g -> i(g, "level") <= S().level(me)).mapToInt(g -> i(g, "gridNum")).max().orElse(0); }

  /** SkillItem {skillId,name,icon,description,element,level,isMaxLevel,roleLevelLimit,upCost,state 0 locked|1 learned|2 placed,index}. */
  static JsonObject skillView(long me, JsonObject sk) {
    int id = i(sk, "skillId"), lv = U(me).skillLevels.getOrDefault(id, 0);
    Integer slot = U(me).skillSlots.get(id);
    return add(Store.pub(sk), "level", lv, "isMaxLevel", lv >= i(sk, "maxLevel"), "state", lv == 0 ? 0 : slot != null ? 2 : 1, "index", slot == null ? -1 : slot,
        "upCost", i(sk, "upCost") * (lv + 1));
  }

  static JsonObject skill(int id) { return seed("skills").stream().filter(s -> i(s, "skillId") == id).findFirst().orElseThrow(() -> notFound("技能")); }

  static void skills() {
    // SkillModel {skillGridConfig:[{gridNum,level}],skillList}
    on("GET", "skill/info", r -> o("skillGridConfig", a(S().seed, "skillGrid"), "skillList", arr(seed("skills").stream().map(s -> skillView(r.me(), s)).toList())));
    // SkillUpdateBody {skills:[{index,skillId}]}: the whole top row
    on("POST|PUT", "skill/rearrange", r -> {
      long me = r.me();
      Map<Integer, Integer> next = new HashMap<>();
      for (JsonObject x : objs(a(r.jo(), "skills"))) {
        skill(i(x, "skillId"));
        if (U(me).skillLevels.getOrDefault(i(x, "skillId"), 0) == 0) throw fail("技能尚未学习");
        if (i(x, "index") < 0 || i(x, "index") >= slots(me)) throw fail("技能栏未解锁");
        if (next.containsValue(i(x, "index"))) throw fail("技能栏位重复");
        next.put(i(x, "skillId"), i(x, "index"));
      }
      U(me).skillSlots.clear();
      U(me).skillSlots.putAll(next);
      return null;
    });
    // learns (level 0 -> 1) or raises a skill for upCost x (level + 1) skill points
    on("POST|PUT", "skill/{skillId}/upgrade", r -> {
      long me = r.me();
      JsonObject sk = skill(r.pi("skillId"));
      int lv = U(me).skillLevels.getOrDefault(i(sk, "skillId"), 0);
      if (lv >= i(sk, "maxLevel")) throw fail("技能已满级");
      if (S().level(me) < i(sk, "roleLevelLimit")) throw fail("角色等级不足");
      S().grant(me, i(S().seed, "skillDotItemId"), -i(sk, "upCost") * (lv + 1), "技能升级");
      U(me).skillLevels.put(i(sk, "skillId"), lv + 1);
      return skillView(me, sk);
    });
  }
}
