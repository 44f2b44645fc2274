/*
 * Declares the Retrofit calls for membership: level and living rights, paged game rights and
 * claiming one, the user's level, a right's introduction and the paged score record. Every call is
 * a suspend function whose body is parsed into Result.
 */
package app.api

import com.galrovio.rastar.data.model.GameRights
import com.galrovio.rastar.data.model.GameRightsReceived
import com.galrovio.rastar.data.model.GoodsList
import com.galrovio.rastar.data.model.MemberLevels
import com.galrovio.rastar.data.model.ScoreRecordModel
import com.galrovio.rastar.data.model.UserLevelModel
import com.galrovio.rastar.data.model.VipRightIntroduceModel

import app.core.net.result.Result
import app.net.result.page.Page
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@JvmSuppressWildcards
interface VipApi {

    @GET("user/rights/levelRight")
    suspend fun getMemberLevels(): Result<MemberLevels>

    @GET("user/rights/livingRight")
    suspend fun getLivingRights(): Result<GoodsList>

    /**
     * Game rights are paged within one member level. level, current and size all go in the query
     * string.
     */
    @GET("user/rights/game/right/list")
    suspend fun getGameRightsList(@Query("level") level: Int, @Query("current") current: Int, @Query("size") size: Int): Result<Page<GameRights>>

    /**
     * The claim is a GET carrying only gameRightId in the query.
     */
    @GET("user/rights/receive/game/right")
    suspend fun receiveGameRight(@Query("gameRightId") gameRightId: Int): Result<GameRightsReceived>

    @GET("user/vip/level/info")
    suspend fun getUserLevel(): Result<UserLevelModel>

    /**
     * id is substituted into the URL path, so 7 requests user/rights/introduce/7.
     */
    @GET("user/rights/introduce/{id}")
    suspend fun getRightIntroduce(@Path("id") id: Int): Result<VipRightIntroduceModel>

    /**
     * Although this is a POST, both paging values travel as query parameters and no request body
     * is declared.
     */
    @POST("user/vip/score/record")
    suspend fun getVipScoreRecord(@Query("current") current: Int, @Query("size") size: Int): Result<Page<ScoreRecordModel>>
}
