package com.galrovio.rastar.repository

import com.galrovio.rastar.data.model.ExchangeHistoryModel
import com.galrovio.rastar.data.model.ExchangePageModel
import com.galrovio.rastar.data.model.GameDetail
import com.galrovio.rastar.data.model.GameMap
import com.galrovio.rastar.data.model.GameOfTypeBean
import com.galrovio.rastar.data.model.GameRecordModel
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.data.model.ShipDockModel
import com.galrovio.rastar.data.push.PopupMessage
import app.api.GameApi
import com.galrovio.repository.exception.ServiceError
import app.net.result.page.Page
import com.galrovio.repository.network.HttpClient
import app.net.error.ErrorUtils

/**
 * Holds one GameApi for every call, and the init block runs once, on first access to this
 * object. Methods with a payload return its data only on success. Otherwise they throw
 * ServiceError carrying the server message and the whole result, so callers can read the failed
 * response.
 */
object GameRemoteDataSource {

    private val gameService: GameApi

    init {
        // Reuse a cached service instance, creating and caching it on first use
        var service = HttpClient.serviceCache[GameApi::class.java]
        if (service == null) {
            service = HttpClient.createService(GameApi::class.java)
            HttpClient.serviceCache.put(GameApi::class.java, service)
        }
        // The cache is keyed by class, so the entry under GameApi::class.java is expected to
        // be a GameApi. Any other entry fails this cast, and so the first access to this
        // object fails.
        gameService = service as GameApi
    }

    /**
     * page and limit are passed through unchanged, and limit defaults to 10 items per page.
     */
    suspend fun getAllGameList(page: Int, limit: Int = 10): Page<RecommendGame> {
        val result = gameService.getGameList(page, limit)
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg,result)
    }

    suspend fun getGameDetail(moduleId: Int): GameDetail {
        val result = gameService.getGameDetail(moduleId)
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    /**
     * Calls without a payload hand the result to ErrorUtils.convertSuccess and return nothing.
     * Other calls in this object follow the same pattern.
     */
    suspend fun reportGameDownload(id: Int) {
        ErrorUtils.convertSuccess(gameService.reportGame(id))
    }

    suspend fun reportDownloadMission(id: Int) {
        ErrorUtils.convertSuccess(gameService.reportDownloadMission(id))
    }

    suspend fun subscribeGame(id: Int, subscribe: Boolean, type: Int) {
        ErrorUtils.convertSuccess(gameService.subscribeGame(id, subscribe, type))
    }

    suspend fun getSubscribedGameList(operationType: Int): List<RecommendGame> {
        val result = gameService.getSubscribeList(operationType)
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun getExchangeHistory(page: Int): Page<ExchangeHistoryModel> {
        val result = gameService.getExchangeHistory(page)
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun reportDocked(): ShipDockModel {
        val result = gameService.getBoatPark()
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun getShipDockInfo(): ShipDockModel {
        val result = gameService.getBoatShopTime()
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun refreshShipExchangeInfo(): ExchangePageModel {
        val result = gameService.refreshBoatShopInfo()
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun getShipExchangeInfo(): ExchangePageModel {
        val result = gameService.getBoatShopInfo()
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun exchangeGoods() {
        ErrorUtils.convertSuccess(gameService.purchaseBoatShop())
    }

    suspend fun getDownloadReward(id: Int, linkType: Int) {
        ErrorUtils.convertSuccess(gameService.getDownloadReward(id, linkType))
    }

    suspend fun getGameOfTypeData(type: Int): GameOfTypeBean {
        val result = gameService.getGameComposeList(type)
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun getGameRoleList(roleId: Int): List<GameRecordModel> {
        val result = gameService.getRolePlayList(roleId)
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    /**
     * The returned GameMap is the data of a successful response.
     */
    suspend fun unlock(gameId: Int, autoType: Int): GameMap {
        // The keys are the request field names. Renaming either key changes what the server
        // receives.
        val param = mapOf<String, Any>(
            "autoType" to autoType,
            "gameId" to gameId
        )
        val result = gameService.autoAttentionModule(param)
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun getMapList(): List<GameMap> {
        val result = gameService.getMapList()
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun getPopupMessages(): List<PopupMessage> {
        val result = gameService.getPopupList()
        if (result.isSuccess)
            return result.data
        throw ServiceError(result.msg, result)
    }

    suspend fun dismissPopupMessage(moduleId: Int) {
        ErrorUtils.convertSuccess(gameService.viewModulePopover(moduleId))
    }
}
