package com.galrovio.rastar.repository

import com.galrovio.common.data.DataSource
import com.galrovio.common.network.HttpClient
import com.galrovio.rastar.data.body.SkillUpdateBody
import com.galrovio.rastar.data.model.SkillItem
import com.galrovio.rastar.data.model.SkillModel
import com.galrovio.rastar.exception.ServiceError
import com.galrovio.rastar.network.SkillService
import com.galrovio.rastar.utils.tryThrow

class SkillRemoteDataSource : DataSource {

    private val skillService: SkillService

    init {
        // Reuse the cached service, or create and cache it on first use
        val httpClient = HttpClient
        var holder = httpClient.services[SkillService::class.java]
        if (holder == null) {
            holder = HttpClient.ServiceHolder(httpClient.create(SkillService::class.java))
            httpClient.services[SkillService::class.java] = holder
        }
        skillService = holder.get() as SkillService
    }

    suspend fun getSkillData(): SkillModel {
        val value = skillService.getSkillData()

        if (value.success()) {
            return value.data
        }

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
