/*
 * Fetches the subscribed game list with argument 2 on the IO dispatcher, stores each game in
 * installingGames, then reports true to onSuccess; any failure optionally shows a toast and is
 * passed to onError.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadFocusedGameListRequest(
    showError: Boolean,
    onError: ((Exception) -> Unit)?,
    onSuccess: (Boolean) -> Unit
) {
    try {
        val result = withContext(Dispatchers.IO) {
            GameRemoteDataSource.getSubscribedGameList(2)
        }
        for (game in result) {
            // Keyed by id, so a duplicate id overwrites the earlier entry; the map is never
            // cleared here, so entries absent from this result remain.
            GameManager2.installingGames[game.id] = game
        }
        onSuccess(true)
    } catch (e: Exception) {
        if (showError)
            ErrorUtils.toast(e)
        onError?.invoke(e)
    }
}
