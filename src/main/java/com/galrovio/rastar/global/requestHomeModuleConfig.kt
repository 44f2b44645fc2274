package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.AppRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun requestHomeModuleConfig(
    showError: Boolean,
    onError: ((Exception) -> Unit)?
) {
    try {
        // Only a successful fetch assigns homeList, so an exception leaves the previous
        // value.
        GlobalDataSource.homeListData.value = withContext(Dispatchers.IO) {
            AppRemoteDataSource.getHomeModuleConfig()
        }
    } catch (e: Exception) {
        if (showError) {
            ErrorUtils.toast(e)
        }

        // Runs whether or not a toast was shown, so the caller can get both.
        onError?.invoke(e)
    }
}
