/*
 * Wraps the exchange service's calls for the mall's banners, tabs, goods, purchase history and
 * exchanges. Each suspend method makes one request, returns the response's data when isSuccess is
 * true, and otherwise throws ServiceError. Callers must run these methods in a coroutine and
 * handle ServiceError. The single service instance is shared through HttpClient.serviceCache.
 */
package com.galrovio.rastar.repository

import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.ExchangeRecordModel
import com.galrovio.rastar.data.model.ExchangeRewardModel
import com.galrovio.rastar.data.model.ExtendInfoDto
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.data.model.GoodsDetail
import com.galrovio.rastar.data.model.TabInfos
import app.api.ExchangeApi
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient
import app.net.result.page.Page

/**
 * Kotlin runs an object's initializer once, on first access, so the service lookup below happens
 * only one time.
 */
object MallRemoteDataSource {

    // Reuse the cached service instance, creating and caching one on first use
    private val mallService: ExchangeApi = run {
        var service = HttpClient.serviceCache[ExchangeApi::class.java]
        if (service == null) {
            service = HttpClient.createService(ExchangeApi::class.java)
            HttpClient.serviceCache.put(ExchangeApi::class.java, service)
        }
        // If the cache held a value of another type under this key, this cast would throw
        // ClassCastException while the object is being set up.
        service as ExchangeApi
    }

    /**
     * moduleId defaults to 0, so callers that need no module can omit it.
     */
    suspend fun getBannerInfo(bannerType: Int, moduleId: Int = 0): BannerInfos {
        val response = mallService.getBannerList(bannerType, moduleId)
        if (response.isSuccess) {
            return response.data
        } else {
            // The whole response goes into the error so callers can read more than just msg.
            throw ServiceError(response.msg, response)
        }
    }

    suspend fun getGoodsInfoById(id: Long): GoodsDetail {
        val response = mallService.getGoodsDetail(id)
        if (response.isSuccess) {
            return response.data
        } else {
            throw ServiceError(response.msg, response)
        }
    }

    suspend fun getTabInfoData(): TabInfos {
        val response = mallService.getExchangeTabList()
        if (response.isSuccess) {
            return response.data
        } else {
            throw ServiceError(response.msg, response)
        }
    }

    /**
     * All three arguments go to the service unchanged, and the paged data comes back as it is.
     */
    suspend fun getGoodsList(tabId: Int, subTabId: Int, page: Int): Page<GoodsData> {
        val response = mallService.getGoodsList(tabId, subTabId, page)
        if (response.isSuccess) {
            return response.data
        } else {
            throw ServiceError(response.msg, response)
        }
    }

    suspend fun getPurchaseHistoryList(page: Int): Page<ExchangeRecordModel> {
        val response = mallService.getPurchaseHistoryList(page)
        if (response.isSuccess) {
            return response.data
        } else {
            throw ServiceError(response.msg, response)
        }
    }

    suspend fun getExchangeReward(id: Long): ExchangeRewardModel {
        val response = mallService.getExchangeReward(id)

        if (response.isSuccess) {
            return response.data
        } else {
            throw ServiceError(response.msg, response)
        }
    }

    /**
     * extendInfo is sent together with goodsId. The result is the same model type that
     * getExchangeReward returns for an id.
     */
    suspend fun exchangeGoods(goodsId: Long, extendInfo: ExtendInfoDto): ExchangeRewardModel {
        val response = mallService.exchangeItem(goodsId, extendInfo)

        if (response.isSuccess) {
            return response.data
        } else {
            throw ServiceError(response.msg, response)
        }
    }
}
