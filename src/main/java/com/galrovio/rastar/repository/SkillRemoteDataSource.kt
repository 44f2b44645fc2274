/*
 * Wraps the SkillService network interface so that each call returns its payload or throws. The
 * service instance comes from HttpClient's shared cache and is created and stored there only when
 * absent, so later instances reuse it. getSkillData and updateSkill return the response data when
 * success() holds and otherwise throw ServiceError carrying the message and the whole response,
 * while rearrangeSkill hands that check to tryThrow.
 */
package com.galrovio.rastar.repository

import com.galrovio.repository.network.HttpClient
import com.galrovio.rastar.data.body.SkillUpdateBody
import com.galrovio.rastar.data.model.SkillItem
import com.galrovio.rastar.data.model.SkillModel
import com.galrovio.rastar.exception.ServiceError
import com.galrovio.rastar.network.SkillService
import com.galrovio.rastar.utils.tryThrow

class SkillRemoteDataSource {

    private val skillService: SkillService

    init {
        // Reuse the cached service, or create and cache it on first use
        var service = HttpClient.serviceCache[SkillService::class.java]
        if (service == null) {
            service = HttpClient.createService(SkillService::class.java)
            HttpClient.serviceCache.put(SkillService::class.java, service)
        }
        skillService = service as SkillService
    }

    suspend fun getSkillData(): SkillModel {
        val value = skillService.getSkillData()

        if (value.success()) {
            return value.data
        }

        // A failed response never yields data, and callers get the full response inside the error.
        throw ServiceError(value.msg, value)
    }

    suspend fun rearrangeSkill(body: SkillUpdateBody) {
        skillService.rearrangeSkill(body).tryThrow()
    }

    suspend fun updateSkill(skillId: Int): SkillItem {
        val value = skillService.updateSkill(skillId)

        if (value.success()) {
            return value.data
        }

        throw ServiceError(value.msg, value)
    }

}
