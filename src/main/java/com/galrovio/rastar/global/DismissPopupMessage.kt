/*
 * Asks the server, on the IO dispatcher, to dismiss the popup message for a module, then hands the
 * result to callback; any Exception goes to an optional error toast and to onError.
 */
package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 忽略弹窗消息
 */
suspend fun dismissPopupMessage(callback: (result: Any?) -> Unit, showError: Boolean, onError: (Exception.() -> Unit)?, moduleId: Int) {
    try {
        val result: Any? = withContext(Dispatchers.IO) {
            GameRemoteDataSource.dismissPopupMessage(moduleId)
        }
        callback.invoke(result)
    } catch (e: Exception) {
        if (showError) ErrorUtils.toast(e)
        onError?.invoke(e)
    }
}
