package app.api;

import com.galrovio.rastar.data.model.AttackBean;
import com.galrovio.rastar.data.model.DungeonConfigModel;
import com.galrovio.rastar.data.model.DungeonOfflineRewardModel;
import com.galrovio.rastar.data.model.MyEquipItem;

import java.util.List;

import app.core.net.result.Result;
import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every call takes a trailing Continuation, so Retrofit runs it as a suspending call. Java callers
 * must supply one and treat the returned Object as either the Result or a suspension marker.
 */
public interface DungeonApi {

    // 获取副本战斗配置
    @GET("dungeon/battle/config")
    Object getBattleConfig(Continuation<? super Result<DungeonConfigModel>> continuation);

    // 获取副本攻击列表
    @GET("dungeon/attack/boss")
    Object getBossAttackList(@Query("bossId") int bossId, Continuation<? super Result<List<AttackBean>>> continuation);

    // 获取副本攻击奖励
    @GET("dungeon/attack/boss/reward")
    Object getBossAttackReward(Continuation<? super Result<List<MyEquipItem>>> continuation);

    // 获取离线奖励
    @GET("dungeon/offline/reward/get")
    Object getOfflineReward(Continuation<? super Result<List<MyEquipItem>>> continuation);

    // 领取离线奖励
    @GET("dungeon/offline/reward/receive")
    Object receiveOfflineReward(Continuation<? super Result<DungeonOfflineRewardModel>> continuation);
}
