/*
 * Subscribes game id remotely on the IO dispatcher, then sets the install flag on the game found
 * under targetId and runs callback. Any exception instead toasts when pub is true and reaches
 * failureCallback.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun addToMyFocusRequest(
    pub: Boolean,
    failureCallback: ((Exception) -> Unit)?,
    targetId: Int,
    install: Boolean,
    callback: () -> Unit,
    id: Int,
    subscribe: Boolean
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.subscribeGame(id, subscribe, 2)
        }
        // A targetId missing from allGames skips the install update but still runs callback.
        val target = GameManager2.allGames[targetId]
        if (target != null){
            GameManager2.setInstallingGame(install, target)
        }
        // Sits inside the try block, so an exception thrown by callback is also routed to
        // failureCallback.
        callback()
    } catch (ex: Exception) {
        if(pub) ErrorUtils.toast(ex)
        failureCallback?.invoke(ex)
    }
}
