/*
 * Keeps the login token in memory, backed by StorageManager under the key "token"; saving and
 * clearing update both copies.
 */
package com.galrovio.rastar.global

import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.data.event.LoginStateEvent
import com.galrovio.rastar.data.model.LoginResult
import com.galrovio.rastar.data.model.TokenModel
import lib.core.base.event.EventBusRegistry
import lib.core.base.storage.ext.getObject
import lib.core.push.client.PushHelper
import lib.core.stats.StatisticsHelper

object AccountManager {
    @Volatile
    private var cachedToken: TokenModel? = null

    fun getToken(): TokenModel? {
        // When no token is stored the cache stays null, so each call reads storage again.
        if (cachedToken == null) {
            cachedToken = StorageManager.getObject("token", TokenModel::class.java)
        }
        return cachedToken
    }

    fun hasToken(): Boolean {
        // Checks only whether the key is present, without reading or caching the stored object.
        return cachedToken != null || StorageManager.contains("token")
    }

    fun isTokenValid(): Boolean {
        val token = getToken()
        // accessTokenValidTime is compared with epoch milliseconds, so the token expires once the
        // clock passes that value.
        return token != null && token.accessTokenValidTime > System.currentTimeMillis()
    }

    fun logout(callback: () -> Unit = {}) {
        StatisticsHelper.onLogout()
        GlobalDataSource.clear()
        clearToken()
        PushHelper.onLogout()
        // Posted after clearToken, so listeners that call getToken find neither a cached nor a
        // stored token.
        EventBusRegistry.post(LoginStateEvent(false))
        callback()
    }

    fun saveToken(tokenModel: TokenModel) {
        cachedToken = tokenModel
        StorageManager.put("token", tokenModel)
    }

    fun saveLoginResult(loginResult: LoginResult) {
        saveToken(loginResult.token)
    }

    fun clearToken() {
        cachedToken = null
        StorageManager.remove("token")
    }
}
