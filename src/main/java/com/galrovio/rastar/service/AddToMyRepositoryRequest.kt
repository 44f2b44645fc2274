/*
 * Sends a remote subscribe for entity.id on the IO dispatcher, then marks gameInfo as a my-game or
 * not. On failure setMyGame is skipped, a toast is shown only when pub is true, and
 * failureCallback receives the exception.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun addToMyRepositoryRequest(
    pub: Boolean,
    failureCallback: ((Exception) -> Unit)?,
    my: Boolean,
    gameInfo: RecommendGame,
    entity: RecommendGame,
    subscribe: Boolean
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.subscribeGame(entity.id, subscribe, 3)
        }
        GameManager2.setMyGame(my, gameInfo)
    } catch (ex: java.lang.Exception) {
        if(pub)ErrorUtils.toast(ex)
        failureCallback?.invoke(ex)
    }
}
