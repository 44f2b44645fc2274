/*
 * Wraps dungeon endpoints of DungeonApi as suspend calls that return each response's data or throw
 * ServiceError. One service instance is fetched from HttpClient.serviceCache, or created and
 * stored there, when the object initializes, and every method shares it. Each method calls one
 * endpoint, checks isSuccess, then returns the payload; no response is cached or retried here.
 */
package com.galrovio.rastar.repository

import com.galrovio.rastar.data.model.AttackBean
import com.galrovio.rastar.data.model.DungeonConfigModel
import com.galrovio.rastar.data.model.DungeonOfflineRewardModel
import com.galrovio.rastar.data.model.MyEquipItem
import app.api.DungeonApi
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient

object DungeonRemoteDataSource {

    // Reuses the cached service instance, creating and caching it on first use
    private val dungeonService: DungeonApi = run {
        var service = HttpClient.serviceCache[DungeonApi::class.java]
        if (service == null) {
            service = HttpClient.createService(DungeonApi::class.java)
            HttpClient.serviceCache.put(DungeonApi::class.java, service)
        }
        // The cast turns the value from the cache lookup or createService into DungeonApi for the
        // typed calls below.
        service as DungeonApi
    }

    // 副本信息
    suspend fun getDungeonConfig(): DungeonConfigModel {
        val result = dungeonService.getBattleConfig()
        if (!result.isSuccess) {
            // The whole result goes into ServiceError with its message, so callers can still read
            // the failed response.
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    // 副本离线收益
    suspend fun getDungeonOfflineReward(): List<MyEquipItem> {
        val result = dungeonService.getOfflineReward()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    // 副本挑战收益
    suspend fun getDungeonReward(): List<MyEquipItem> {
        val result = dungeonService.getBossAttackReward()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    // 领取副本离线收益
    suspend fun receiveDungeonOfflineReward(): DungeonOfflineRewardModel {
        // Each call sends a new receive request; nothing here stops a repeated receive.
        val result = dungeonService.receiveOfflineReward()
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

    // 副本挑战战况
    suspend fun getDungeonAttackList(bossId: Int): List<AttackBean> {
        // bossId is passed through unchanged; no range is checked here.
        val result = dungeonService.getBossAttackList(bossId)
        if (!result.isSuccess) {
            throw ServiceError(result.msg, result)
        }
        return result.data
    }

}
