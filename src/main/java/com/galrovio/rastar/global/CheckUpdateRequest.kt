/*
 * Fetches upgrade info on the IO dispatcher and compares its versionCode with the installed
 * package's. A newer remote version is published to GlobalDataSource.upgradeData. Otherwise, any
 * download stored under key_app_path is cancelled and the key removed, and the stored clear_cache
 * flag is published.
 */
package com.galrovio.rastar.global

import app.format.ApplicationHolder
import app.net.error.ErrorUtils
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.repository.AppRemoteDataSource
import com.galrovio.transfer.download.DownloadManager2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkUpdateRequest(showError: Boolean = true, onError: ((Exception) -> Unit)? = null) {
  try {
    val upgrade = withContext(Dispatchers.IO) {
      AppRemoteDataSource.checkUpdate()
    }
    Slog.debug("it.versionCode=${upgrade.versionCode}>>>versionCode=${ApplicationHolder.AppContext.context.let { context -> context.packageManager.getPackageInfo(context.packageName, 1).versionCode }}")
    // The check is strictly greater, so an equal versionCode takes the else branch.
    if (upgrade.versionCode > ApplicationHolder.AppContext.context.let { context -> context.packageManager.getPackageInfo(context.packageName, 1).versionCode }) {
      GlobalDataSource.upgradeData.value = upgrade
    } else {
      val appPath: String = StorageManager.get("key_app_path", "")
      if (appPath.isNotEmpty()) {
        DownloadManager2.cancel(appPath)
        StorageManager.remove("key_app_path")
      }
      GlobalDataSource.clearCacheState.value = StorageManager.get("clear_cache", false)
    }
  } catch (e: CancellationException) {
    // Cancellation is rethrown so it propagates instead of being toasted or passed to onError.
    throw e
  } catch (e: Exception) {
    if (showError) {
      ErrorUtils.toast(e)
    }
    onError?.invoke(e)
  }
}
