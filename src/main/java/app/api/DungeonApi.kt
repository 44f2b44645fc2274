/*
 * Declares the Retrofit suspend endpoints of the dungeon: battle config, boss attacks and their
 * reward, and offline rewards. Reading the offline rewards and claiming them are two separate
 * calls.
 */
package app.api

import com.galrovio.rastar.data.model.AttackBean
import com.galrovio.rastar.data.model.DungeonConfigModel
import com.galrovio.rastar.data.model.DungeonOfflineRewardModel
import com.galrovio.rastar.data.model.MyEquipItem


import app.core.net.result.Result
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every call here is a GET, and only getBossAttackList sends a parameter; for example,
 * getBossAttackList(3) requests dungeon/attack/boss?bossId=3.
 */
@JvmSuppressWildcards
interface DungeonApi {

    // 获取副本战斗配置
    @GET("dungeon/battle/config")
    suspend fun getBattleConfig(): Result<DungeonConfigModel>

    // 获取副本攻击列表
    @GET("dungeon/attack/boss")
    suspend fun getBossAttackList(@Query("bossId") bossId: Int): Result<List<AttackBean>>

    // 获取副本攻击奖励
    @GET("dungeon/attack/boss/reward")
    suspend fun getBossAttackReward(): Result<List<MyEquipItem>>

    // 获取离线奖励
    @GET("dungeon/offline/reward/get")
    suspend fun getOfflineReward(): Result<List<MyEquipItem>>

    // 领取离线奖励
    @GET("dungeon/offline/reward/receive")
    suspend fun receiveOfflineReward(): Result<DungeonOfflineRewardModel>
}
