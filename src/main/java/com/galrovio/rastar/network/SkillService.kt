/*
 * Declares the skill endpoints as Retrofit suspend calls. They fetch skills with the slot grid
 * config, post a rearranged layout and upgrade one skill.
 */
package com.galrovio.rastar.network

import com.galrovio.rastar.data.body.SkillUpdateBody
import com.galrovio.rastar.data.model.Result
import com.galrovio.rastar.data.model.SkillItem
import com.galrovio.rastar.data.model.SkillModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** 技能接口 (SkillRemoteDataSource) */
interface SkillService {
    @GET("skill/info")
    suspend fun getSkillData(): Result<SkillModel>

    @POST("skill/rearrange")
    suspend fun rearrangeSkill(@Body body: SkillUpdateBody): Result<Any>

    /**
     * skillId fills the path segment, and the upgraded skill comes back in the result.
     */
    @POST("skill/{skillId}/upgrade")
    suspend fun updateSkill(@Path("skillId") skillId: Int): Result<SkillItem>
}
