/*
 * Reports a game download on the IO dispatcher and, only once the report succeeds, removes the
 * game from downloadingGames.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GameManager2.startDownloadRequest(
    showError: Boolean,
    onFailure: ((Exception) -> Unit)?,
    downloading: Boolean,
    gameId: Int,
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.reportGameDownload(gameId)
        }
        // This is skipped when the report throws, so the game stays in downloadingGames.
        downloadingGames.remove(gameId)
    } catch (ex: Exception) {
        if (showError) {
            ErrorUtils.toast(ex)
        }
        onFailure?.invoke(ex)
    }
}
