/*
 * Wraps the mission network API as suspend functions that return each response's payload. Being an
 * object, it resolves the MissionApi instance once, on first access, through HttpClient's service
 * cache. Some functions test isSuccess themselves and throw, while others hand the response to
 * convertSuccess before returning its data or nothing.
 */
package com.galrovio.rastar.repository

import com.galrovio.rastar.data.model.MissionList
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.SigInRecordList
import app.api.MissionApi
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient
import app.net.error.convertSuccess

object MissionRemoteDataSource {

    // Reuses the cached service instance, creating and caching it on first use
    private val missionService: MissionApi = HttpClient.run {
        var service = serviceCache[MissionApi::class.java]
        if (service == null) {
            service = createService(MissionApi::class.java)
            serviceCache.put(MissionApi::class.java, service)
        }
        // The cache is keyed by class, so the entry under MissionApi's key is cast back to
        // that type.
        service as MissionApi
    }

    suspend fun loadMissionList(): MissionList {
        val response = missionService.getMissionHome()
        // A failed response throws ServiceError with the server message and the whole response
        // attached, so data is only returned after a successful call.
        if (!response.isSuccess) {
            throw ServiceError(response.msg, response)
        }
        return response.data
    }

    suspend fun receiveReward(missionId: String) {
        // The response payload is not returned; the call only matters for the check done by
        // convertSuccess.
        missionService.receiveMissionReward(missionId).convertSuccess()
    }

    suspend fun signIn(id: String): SigInRecordList {
        val response = missionService.signIn(id)
        if (!response.isSuccess) {
            throw ServiceError(response.msg, response)
        }
        return response.data
    }

    suspend fun missionClick(missionId: String) {
        missionService.jumpMissionAction(missionId).convertSuccess()
    }

    suspend fun signInForMember(index: String, missionId: String): SigInRecordList {
        val response = missionService.supplementSignIn(index, missionId)
        if (!response.isSuccess) {
            throw ServiceError(response.msg, response)
        }
        return response.data
    }

    suspend fun signInRemind(remind: Boolean) {
        missionService.setRemindSignIn(remind).convertSuccess()
    }

    /**
     * `also` runs convertSuccess on the response but yields the response itself, so `.data` is
     * read from it after the check.
     */
    suspend fun loadMissionTasks(type: Int): List<MissionTaskModel> = missionService.getMissionTasks(type).also { it.convertSuccess() }.data

    suspend fun loadActiveMissions(): List<MissionTaskModel> = missionService.getActiveMissions().also { it.convertSuccess() }.data

    /**
     * This uses the same check-then-read pattern as the two functions above, yielding the
     * equipment items from the response.
     */
    suspend fun receiveMissionTask(missionId: String): List<MyEquipItem> = missionService.receiveMissionTask(missionId).also { it.convertSuccess() }.data
}
