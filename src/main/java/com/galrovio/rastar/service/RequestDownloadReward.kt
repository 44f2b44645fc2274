/*
 * Calls the download-reward endpoint for a game on the IO dispatcher. On success it posts event 57
 * with rewardGame's id and reloads global data if logged in. Any exception is toasted when
 * showError is set and then passed to onError.
 */
package com.galrovio.rastar.service

import app.event.EventPoster
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun requestDownloadReward(
    showError: Boolean,
    noinline onError: ((Exception) -> Unit)?,
    rewardGame: RecommendGame,
    game: RecommendGame
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.getDownloadReward(game.id, 0)
        }
        // Only reached if the request returned without throwing.
        EventPoster.post(57, rewardGame.id)
        GlobalDataSource.loadIfLoggedIn()
    } catch (e: Exception) {
        if (showError) {
            ErrorUtils.toast(e)
        }
        onError?.invoke(e)
    }
}
