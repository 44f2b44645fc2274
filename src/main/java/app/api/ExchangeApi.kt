/*
 * Declares the Retrofit suspend endpoints of the exchange shop: goods pages filtered by tag and
 * type, exchange records, exchanging an item, fetching a reward by record id, tabs, banners and
 * goods detail.
 */
package app.api

import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.ExchangeRecordModel
import com.galrovio.rastar.data.model.ExchangeRewardModel
import com.galrovio.rastar.data.model.ExtendInfoDto
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.data.model.GoodsDetail
import com.galrovio.rastar.data.model.TabInfos

import app.core.net.result.Result
import app.net.result.page.Page
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Kotlin callers that omit size get 10 goods or 20 records per page; for example, getGoodsList(1,
 * 0, 2) requests exchange/list?tagId=1&type=0&current=2&size=10. exchangeItem puts the item id in
 * the path and the ExtendInfoDto in the body. Its answer and that of getExchangeReward share the
 * ExchangeRewardModel type.
 */
@JvmSuppressWildcards
interface ExchangeApi {
    // 获取商品列表
    @GET("exchange/list")
    suspend fun getGoodsList(
        @Query("tagId") tagId: Int,
        @Query("type") type: Int,
        @Query("current") current: Int,
        @Query("size") size: Int = 10
    ): Result<Page<GoodsData>>

    // 获取兑换记录
    @GET("exchange/record")
    suspend fun getPurchaseHistoryList(
        @Query("current") current: Int,
        @Query("size") size: Int = 20
    ): Result<Page<ExchangeRecordModel>>

    // 兑换
    @POST("exchange/{itemId}")
    suspend fun exchangeItem(
        @Path("itemId") itemId: Long,
        @Body body: ExtendInfoDto
    ): Result<ExchangeRewardModel>

    // 获取兑换奖励
    @GET("exchange/reward/{recordId}")
    suspend fun getExchangeReward(
        @Path("recordId") recordId: Long
    ): Result<ExchangeRewardModel>

    // 获取兑换标签列表
    @GET("exchange/tab/list")
    suspend fun getExchangeTabList(): Result<TabInfos>

    // 获取商城-banner列表
    @GET("banner/list")
    suspend fun getBannerList(
        @Query("bannerType") bannerType: Int,
        @Query("moduleId") moduleId: Int
    ): Result<BannerInfos>

    // 通过id获取商品信息
    @GET("exchange/item/detail")
    suspend fun getGoodsDetail(
        @Query("itemId") itemId: Long
    ): Result<GoodsDetail>

}
