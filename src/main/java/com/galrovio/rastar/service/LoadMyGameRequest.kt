/*
 * Fetches the subscribed list with argument 3 on the IO dispatcher. It replaces addedGames with
 * that list, resolving each game's localState first. It then rebuilds the my-game list, reports
 * true to onSuccess and posts event 47. On failure, the error optionally shows a toast and is
 * passed to onError.
 */
package com.galrovio.rastar.service

import app.event.EventPoster
import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadMyGameRequest(
    showError: Boolean,
    onError: ((Exception) -> Unit)?,
    onSuccess: (Boolean) -> Unit
) {
    try {
        val result = withContext(Dispatchers.IO) {
            GameRemoteDataSource.getSubscribedGameList(3)
        }
        // Cleared only after the fetch succeeds, so a failed fetch keeps the previous contents.
        GameManager2.addedGames.clear()
        for (game in result) {
            game.localState = GameManager2.resolveLocalState(game)
            GameManager2.addedGames.add(game)
        }
        GameManager2.rebuildMyGameList()
        onSuccess(true)
        EventPoster.post(47)
    } catch (e: Exception) {
        if (showError)
            ErrorUtils.toast(e)
        onError?.invoke(e)
    }

}
