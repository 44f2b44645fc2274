/*
 * Fetches user info on the IO dispatcher, stores it in GlobalDataSource.userInfoData and logs the
 * user in to analytics. Failures other than cancellation may show a toast, then go to the optional
 * onError.
 */
package com.galrovio.rastar.global

import app.BuildConfig
import app.tracking.AnalyticsTracker
import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.UserRemoteDataSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 刷新用户信息
internal suspend fun refreshUserInfoRequest(
    showErrorToast: Boolean = true,
    onError: ((exception: Exception) -> Unit)? = null
) {
    try {
        val userInfo = withContext(Dispatchers.IO) {
            UserRemoteDataSource.getUserInfo()
        }
        GlobalDataSource.userInfoData.value = userInfo
        // The build environment is added as a prefix to the user id; for example, id 42 becomes
        // "t_42" in a test build and "p_42" otherwise.
        val envPrefix = if (BuildConfig.testEnvironment) "t_" else "p_"
        AnalyticsTracker.instance.login2("$envPrefix${userInfo.id}")
    } catch (error: CancellationException) {
        // Rethrown so that cancellation propagates instead of showing a toast.
        throw error
    } catch (error: Exception) {
        if (showErrorToast) {
            ErrorUtils.toast(error)
        }
        onError?.invoke(error)
    }
}
