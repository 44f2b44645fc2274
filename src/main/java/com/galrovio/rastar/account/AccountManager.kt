/*
 * Keeps the login token in a memory cache backed by the "token" storage key, and loads it from
 * storage on the first read. saveToken and clearToken always update both layers together. logout
 * clears the token and the login flag first, then resets global data, tracks the logout and posts
 * an event.
 */
package com.galrovio.rastar.account

import app.event.EventPoster
import app.tracking.AnalyticsTracker
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.data.model.TokenModel
import com.galrovio.rastar.global.GlobalDataSource

/**
 * Token 管理器
 */
object AccountManager {

    @Volatile private var cachedToken: TokenModel? = null
    /** 登录状态 */
    @Volatile var loggedIn: Boolean = false

    /** 获取 TokenModel，缓存为空时从存储中读取 */
    fun getCachedToken(): TokenModel? {
        if (cachedToken == null) {
            // A stored model that is empty counts as no token, so the cache stays null and storage
            // is read again on the next call.
            cachedToken = StorageManager.getParcelable("token", TokenModel::class.java, TokenModel()).takeUnless { it.isEmpty() }
        }
        return cachedToken
    }

    /** 是否存在 Token（仅判断缓存与存储） */
    fun hasToken(): Boolean =
        cachedToken != null || StorageManager.contains("token")

    /** 判断 AccessToken 是否仍有效 */
    fun isAccessTokenValid(): Boolean {
        val token = getCachedToken() ?: return false
        return token.accessTokenValidTime > System.currentTimeMillis()
    }

    /**
     * 登出并执行回调
     */
    fun logout(callback: () -> Unit = {}) {
        clearToken()
        loggedIn = false
        GlobalDataSource.reset()
        AnalyticsTracker.trackLogout()
        EventPoster.post(35, false)
        // The callback runs last, after all state has been cleared.
        callback()
    }

    /** 保存 Token */
    fun saveToken(tokenModel: TokenModel) {
        cachedToken = tokenModel
        StorageManager.putObject("token", tokenModel)
    }

    /** 清除 Token */
    fun clearToken() {
        cachedToken = null
        StorageManager.remove("token")
    }

}
