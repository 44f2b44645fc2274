/*
 * Fetches the active resources config on the IO dispatcher and stores it globally; any Exception
 * is caught and never rethrown.
 */
package com.galrovio.rastar.global

import app.net.error.toast
import com.galrovio.rastar.repository.AppRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getActiveResourceConfig(showError: Boolean = true, onError: ((Exception) -> Unit)? = null) {
    try {
        val config = withContext(Dispatchers.IO) {
            AppRemoteDataSource.getActiveResourcesConfig()
        }
        GlobalDataSource.activeResourceConfig = config
    } catch (ex: Exception) {
        // With showError false, only onError, if given, sees the exception.
        if (showError) ex.toast()
        onError?.invoke(ex)
    }

}
