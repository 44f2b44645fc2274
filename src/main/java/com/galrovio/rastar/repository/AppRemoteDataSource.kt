/*
 * Exposes ConfigApi endpoints as suspend functions that return the payload or throw. Each method
 * awaits one call on the shared service and checks isSuccess on the result. On failure it throws
 * ServiceError with msg and the whole result, and otherwise it returns data. Exceptions thrown by
 * the call itself are not caught, so they reach the caller unchanged.
 */
package com.galrovio.rastar.repository

import com.galrovio.rastar.data.model.ActiveResourceConfig
import com.galrovio.rastar.data.model.AgreementModel
import com.galrovio.rastar.data.model.FaceListModel
import com.galrovio.rastar.data.model.HomeListModel
import com.galrovio.rastar.data.model.UpgradeModel
import app.api.ConfigApi
import com.galrovio.repository.exception.ServiceError
import com.galrovio.repository.network.HttpClient

/**
 * 应用基础数据服务提供
 */
object AppRemoteDataSource {

    /**
     * Resolved once, when this object initializes. It reuses an ConfigApi already in HttpClient's
     * cache, or creates one and stores it there.
     */
    private val service =
        (HttpClient.serviceCache.get(ConfigApi::class.java) ?: let {
            val created = HttpClient.createService(ConfigApi::class.java)
            HttpClient.serviceCache.put(ConfigApi::class.java, created)
            created
        }) as ConfigApi

    /**
     * 检查App更新信息
     */
    suspend fun checkUpdate(): UpgradeModel {
        val result = service.getApkVersion()
        // The failed result is attached to the error along with its msg. The caller therefore gets
        // either data or an exception, never a failed result.
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getAgreementData(): AgreementModel {
        val result = service.getAgreement()
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    suspend fun getActiveResourcesConfig(): ActiveResourceConfig {
        val result = service.getActiveResources()
        if (!result.isSuccess) throw ServiceError(result.msg, result)
        return result.data
    }

    /**
     * 获取首页各模块配置列表
     */
    suspend fun getHomeModuleConfig(): List<HomeListModel> {
        val result = service.getHomeList()
        if (!result.isSuccess) throw ServiceError(result.msg,result)
        // data is returned as-is, with no null or empty check. An empty list counts as success.
        return result.data
    }
    suspend fun loadFaceData(): List<FaceListModel> {
        val result = service.getFaceList()
        if (!result.isSuccess) throw ServiceError(result.msg,result)
        return result.data
    }
}
