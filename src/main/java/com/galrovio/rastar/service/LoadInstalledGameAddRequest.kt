/*
 * Subscribes one game on the IO dispatcher, adds it to addedGames and posts event 45. If this is
 * the last index of list and installList is empty, the current time is saved under key_scan_state.
 * Any exception optionally shows a toast and is passed to onError.
 */
package com.galrovio.rastar.service

import app.event.EventPoster
import app.net.error.ErrorUtils
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addInstalledGame(
    showError: Boolean,
    onError: ((Exception) -> Unit)?,
    game: RecommendGame,
    index: Int,
    list: List<RecommendGame>
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.subscribeGame(
                game.id,
                true,
                3
            )
        }
        // Reached only if subscribeGame returns without throwing, so a failed game is never added.
        GameManager2.addedGames.add(game)
        EventPoster.post(45, true, false)
        // Remember the scan time once the last game is handled and nothing failed
        if (index == list.size - 1 && GameManager2.installList
                .isEmpty()
        ) {
            StorageManager.putObject("key_scan_state", System.currentTimeMillis())
        }
    } catch (e: Exception) {
        if (showError)
            ErrorUtils.toast(e)
        onError?.invoke(e)
    }
}
