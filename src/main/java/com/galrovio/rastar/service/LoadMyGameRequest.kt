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
        // Cleared only after the request succeeds; on failure the previous list is kept.
        GameManager2.getAddedGames(GameManager2.instance).clear()
        for (game in result) {
            // The state is set before the game enters the list.
            game.localState = GameManager2.instance.resolveLocalState(game)
            GameManager2.getAddedGames(GameManager2.instance).add(game)
        }
        // Rebuilt once, after the added list is complete.
        GameManager2.rebuildMyGameListOf(GameManager2.instance)
        onSuccess(true)
        EventPoster.instance.post(47)
    } catch (e: Exception) {
        if (showError)
            ErrorUtils.toast(e)
        onError?.invoke(e)
    }

}
