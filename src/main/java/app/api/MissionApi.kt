/*
 * Declares the Retrofit endpoints for the mission home, sign-in and make-up sign-in, the sign-in
 * reminder, task lists and reward claims. Every write goes out as a form-encoded POST, and every
 * read is a GET with at most one query parameter.
 */
package app.api

import com.galrovio.rastar.data.model.MissionList
import com.galrovio.rastar.data.model.MissionTaskModel
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.SigInRecordList

import app.core.net.result.Result
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@JvmSuppressWildcards
interface MissionApi {

    @GET("mission/home")
    suspend fun getMissionHome(): Result<MissionList>

    @FormUrlEncoded
    @POST("mission/remind/signIn")
    suspend fun setRemindSignIn(@Field("remindState") remindState: Boolean): Result<Any>

    /**
     * missionId is nullable. Retrofit leaves a null form field out of the body instead of sending
     * it as text.
     */
    @FormUrlEncoded
    @POST("mission/action/jump")
    suspend fun jumpMissionAction(@Field("missionId") missionId: String?): Result<Any>

    @FormUrlEncoded
    @POST("mission/reward/receive")
    suspend fun receiveMissionReward(@Field("missionId") missionId: String?): Result<Any>

    @FormUrlEncoded
    @POST("mission/signIn")
    suspend fun signIn(@Field("missionId") missionId: String?): Result<SigInRecordList>

    /**
     * Both values are form fields, so their order in the body does not matter. index is sent as
     * text.
     */
    @FormUrlEncoded
    @POST("mission/supplement/signIn")
    suspend fun supplementSignIn(@Field("index") index: String?, @Field("missionId") missionId: String?): Result<SigInRecordList>

    @GET("mission/task/list")
    suspend fun getMissionTasks(@Query("type") type: Int): Result<List<MissionTaskModel>>

    @GET("mission/task/active")
    suspend fun getActiveMissions(): Result<List<MissionTaskModel>>

    /**
     * Unlike the other mission POSTs, missionId is non-null here, so a Kotlin caller must have an
     * id to send this request.
     */
    @FormUrlEncoded
    @POST("mission/task/receive")
    suspend fun receiveMissionTask(@Field("missionId") missionId: String): Result<List<MyEquipItem>>
}
