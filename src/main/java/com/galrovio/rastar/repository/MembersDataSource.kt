/*
 * Fetches member levels, score records, rights descriptions and game rights through one VipApi
 * service. The service is created once through HttpClient's cache. Each method makes one
 * suspending call and returns the response's data on success, or throws ServiceError with the
 * message and the whole response. Callers must run in a coroutine and handle ServiceError.
 */
package com.galrovio.rastar.repository

import app.net.result.page.Page
import com.galrovio.rastar.data.model.GameRights
import com.galrovio.rastar.data.model.GameRightsReceived
import com.galrovio.rastar.data.model.GoodsList
import com.galrovio.rastar.data.model.MemberLevels
import com.galrovio.rastar.data.model.ScoreRecordModel
import com.galrovio.rastar.data.model.UserLevelModel
import com.galrovio.rastar.data.model.VipRightIntroduceModel
import app.api.VipApi
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient

/**
 * As a Kotlin object, its init block runs once, on first access, so the cache lookup happens only
 * then.
 */
object MembersDataSource {

    private val membersService: VipApi

    init {
        // Reuse the cached service instance, creating and caching it if absent
        var service = HttpClient.serviceCache[VipApi::class.java]
        if (service == null) {
            service = HttpClient.createService(VipApi::class.java)
            HttpClient.serviceCache.put(VipApi::class.java, service)
        }
        // The cast assumes the cache entry under this key is a VipApi; any other type
        // fails with ClassCastException during initialisation.
        membersService = service as VipApi
    }

    /**
     * with makes the response the receiver, so isSuccess, data, msg and this all refer to that one
     * response.
     */
    suspend fun getVipLevelInfo(): UserLevelModel = with(membersService.getUserLevel()) {
        if (isSuccess) data else throw ServiceError(msg, this)
    }

    suspend fun receiveGameRight(rightId: Int): GameRightsReceived = with(membersService.receiveGameRight(rightId)) {
        if (isSuccess) data else throw ServiceError(msg, this)
    }

    suspend fun loadMemberLevelInfo(): MemberLevels {
        val model = membersService.getMemberLevels()
        return if (model.isSuccess) {
            model.data
        } else {
            throw ServiceError(model.msg, model)
        }
    }

    /**
     * pageSize defaults to 10, so getMemberLevelDetail(2) requests page 2 with up to 10 records.
     */
    suspend fun getMemberLevelDetail(
        page: Int,
        pageSize: Int = 10
    ): Page<ScoreRecordModel> {
        val result = membersService.getVipScoreRecord(page, pageSize)
        return if (result.isSuccess) {
            result.data
        } else {
            throw ServiceError(result.msg, result)
        }
    }

    suspend fun loadLifeRights(): GoodsList {
        val result = membersService.getLivingRights()
        return if (result.isSuccess) {
            result.data
        } else {
            throw ServiceError(result.msg, result)
        }
    }

    suspend fun getDescriptionOfRights(rightId: Int): VipRightIntroduceModel = with(membersService.getRightIntroduce(rightId)) {
        if (isSuccess) data else throw ServiceError(msg, this)
    }

    /**
     * The level, page number and page size go to the API unchanged and have no defaults, so
     * callers must supply all three.
     */
    suspend fun loadGameRightsList(
        level: Int,
        pageNo: Int,
        pageSize: Int
    ): Page<GameRights> = with(
        membersService.getGameRightsList(level, pageNo, pageSize)
    ) {
        if (isSuccess) data else throw ServiceError(msg, this)
    }

}
