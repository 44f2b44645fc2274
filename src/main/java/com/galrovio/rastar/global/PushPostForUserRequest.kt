/*
 * Sends the post apply list through BBSRemoteDataSource on the IO dispatcher and logs success. On
 * failure it can show an error toast, then calls the optional onError.
 */
package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.repository.BBSRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pushPostForUserRequest(
    postApplyList: List<Int>,
    showErrorToast: Boolean = true,
    onError: ((exception: Exception) -> Unit)? = null
) {
    try {
        withContext(Dispatchers.IO) {
            BBSRemoteDataSource.pushPostForUser(postApplyList)
        }
        Slog.debug("pushPostForUser success")
    } catch (error: Exception) {
        // The toast, when enabled, is shown before onError runs.
        if (showErrorToast) {
            ErrorUtils.toast(error)
        }
        onError?.invoke(error)
    }
}
