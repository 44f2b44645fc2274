/*
 * Fetches one game's detail on the IO dispatcher, merges it into the cached game and dispatches
 * that game's new state. Any exception is optionally toasted, then handed to onFailure.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.data.model.updateInfo
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshGameByIdRequest(
    showError: Boolean,
    onFailure: ((Exception) -> Unit)?,
    gameId: Int,
    requestId: Int,
) {
    try {
        val detail =
            withContext(Dispatchers.IO) {
                GameRemoteDataSource.getGameDetail(requestId)
            }
        // If gameId is not in the cache, the fetched detail is dropped without error.
        GameManager2.allGames[gameId]?.let { game ->
            game.updateInfo(detail.convert())
            GameManager2.onDispatchState(game)
        }
    } catch (ex: Exception) {
        if (showError) {
            ErrorUtils.toast(ex)
        }
        onFailure?.invoke(ex)
    }
}
