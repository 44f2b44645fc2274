/*
 * Loads the part upgrade configs on the IO dispatcher and assigns them to the value of
 * GlobalDataSource.partUpgradeConfigData; failures are caught, not rethrown.
 */
package com.galrovio.rastar.global

import app.net.error.toast
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getPartUpgradeConfigList(showError: Boolean = true, onError : ((Exception)->Unit)? = null) {
    try {
        val configs = withContext(Dispatchers.IO) {
            MaterialRemoteDataSource.getPartConfig()
        }
        // Runs after withContext returns, so it runs back on the caller's dispatcher.
        GlobalDataSource.partUpgradeConfigData.value = configs
    } catch (ex: Exception) {
        if(showError) ex.toast()
        onError?.invoke(ex)
    }
}
