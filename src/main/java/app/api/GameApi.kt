/*
 * Declares the Retrofit endpoints for the game list, game details and maps, subscriptions,
 * download rewards and reports, module popovers and the boat shop. Retrofit turns each suspend
 * method into one HTTP request and parses the answer into a Result. The methods hold no state, so
 * they can be called in any order. Paging calls pass current and size as query parameters and get
 * back a Page.
 */
package app.api

import com.galrovio.rastar.data.model.ExchangeHistoryModel
import com.galrovio.rastar.data.model.ExchangePageModel
import com.galrovio.rastar.data.model.GameDetail
import com.galrovio.rastar.data.model.GameMap
import com.galrovio.rastar.data.model.GameOfTypeBean
import com.galrovio.rastar.data.model.GameRecordModel
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.ShipDockModel
import com.galrovio.rastar.data.push.PopupMessage


import app.core.net.result.Result
import app.net.result.page.Page
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * JvmSuppressWildcards keeps generic parameter types such as Map<String, Any> free of wildcards in
 * the JVM signatures. Retrofit refuses to build a request from a parameter type that contains a
 * wildcard.
 */
@JvmSuppressWildcards
interface GameApi {

    /**
     * Neither paging value has a default, so every caller passes both.
     */
    @GET("game/list")
    suspend fun getGameList(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Result<Page<RecommendGame>>

    @GET("game/{gameComposeId}/compose/list")
    suspend fun getGameComposeList(@Path("gameComposeId") gameComposeId: Int): Result<GameOfTypeBean>

    @GET("game/{gameId}/detail")
    suspend fun getGameDetail(@Path("gameId") gameId: Int): Result<GameDetail>

    @GET("map/list")
    suspend fun getMapList(): Result<List<GameMap>>


    /**
     * The request goes out as a form-encoded body. The Boolean operation is sent in its string
     * form, true or false, next to the two int fields.
     */
    @FormUrlEncoded
    @POST("game/subscribe")
    suspend fun subscribeGame(
        @Field("gameId") gameId: Int,
        @Field("operation") operation: Boolean,
        @Field("operationType") operationType: Int
    ): Result<Any>

    /**
     * The map is serialized by whichever converter the Retrofit instance uses. Each entry becomes
     * a field of the request body.
     */
    @PUT("bbs/module/attention/auto")
    suspend fun autoAttentionModule(@Body body: Map<String, Any>): Result<GameMap>

    @GET("game/{gameId}/report")
    suspend fun reportGame(@Path("gameId") gameId: Int): Result<Any>
    /**
     * Declared with a raw Result, so no data type is bound to the response.
     */
    @GET("game/{gameId}/down/reward")
    suspend fun getDownloadReward(@Path("gameId") gameId: Int, @Query("index") index: Int): Result<Any>

    @GET("game/subscribe/list")
    suspend fun getSubscribeList(@Query("operationType") operationType: Int): Result<List<RecommendGame>>

    @GET("bbs/module/map_popover/list")
    suspend fun getPopupList(): Result<List<PopupMessage>>

    @POST("bbs/module/{moduleId}/map_popover/view")
    suspend fun viewModulePopover(@Path("moduleId") moduleId: Int): Result<Any>

    @GET("dynamic/role/v2/{roleId}/play/list")
    suspend fun getRolePlayList(@Path("roleId") roleId: Int): Result<List<GameRecordModel>>

    @GET("game/{gameId}/download/report/mission")
    suspend fun reportDownloadMission(@Path("gameId") gameId: Int): Result<Any>

    /**
     * When a Kotlin caller leaves size out, 10 is sent.
     */
    @GET("boat_shop/record/list")
    suspend fun getExchangeHistory(@Query("current") current: Int, @Query("size") size: Int = 10): Result<Page<ExchangeHistoryModel>>

    /**
     * This answers with the same ExchangePageModel as boat_shop/info. The two calls differ only in
     * their path.
     */
    @GET("boat_shop/info/refresh")
    suspend fun refreshBoatShopInfo(): Result<ExchangePageModel>

    @GET("boat_shop/info")
    suspend fun getBoatShopInfo(): Result<ExchangePageModel>

    @GET("boat_shop/time")
    suspend fun getBoatShopTime(): Result<ShipDockModel>

    /**
     * This is declared as a POST but takes no arguments, so Retrofit sends it with an empty body.
     * The answer is the same ShipDockModel that boat_shop/time returns.
     */
    @POST("boat_shop/park")
    suspend fun getBoatPark(): Result<ShipDockModel>

    /**
     * Same empty-body POST as the park call.
     */
    @POST("boat_shop/purchase")
    suspend fun purchaseBoatShop(): Result<Any>


}
