/*
 * Sends a subscribe or unsubscribe request on the IO dispatcher, then sets the cached game's
 * downloading state and reports success. Exceptions are optionally toasted, then passed to
 * onFailure.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GameManager2.subscribedGameRequest(
    showError: Boolean,
    onFailure: ((Exception) -> Unit)?,
    gameId: Int,
    downloading: Boolean,
    onSubscribed: (Boolean) -> Unit,
    id: Int,
    subscribe: Boolean,
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.subscribeGame(id, subscribe, 1)
        }
        // If gameId is not cached, neither setDownloadingGame nor onSubscribed runs, so the caller
        // gets no result.
        allGames[gameId]?.let { newGame ->
            setDownloadingGame(downloading, newGame)
            onSubscribed(true)
        }
    } catch (ex: Exception) {
        if (showError) {
            ErrorUtils.toast(ex)
        }
        onFailure?.invoke(ex)
    }
}
