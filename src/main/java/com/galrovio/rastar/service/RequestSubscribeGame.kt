/*
 * Subscribes a game on the IO dispatcher and, on success, removes it from the list through the
 * caller's iterator. If GameManager2.installList is then empty, it stores the current time under
 * key_scan_state. Failures are toasted if requested and passed to onError.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.common.storage.StorageManager
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun requestSubscribeGame(
    showError: Boolean,
    noinline onError: ((Exception) -> Unit)?,
    iterator: MutableIterator<RecommendGame>,
    game: RecommendGame
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.subscribeGame(game.id, true, 3)
        }
        // The emptiness check below sees this removal only if the iterator comes from
        // GameManager2.installList.
        iterator.remove()
        if (GameManager2.installList.isEmpty()) {
            StorageManager.putObject("key_scan_state", System.currentTimeMillis())
        }
    } catch (e: Exception) {
        if (showError) {
            ErrorUtils.toast(e)
        }
        onError?.invoke(e)
    }
}
