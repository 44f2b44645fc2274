package com.galrovio.rastar.global

import app.event.EventPoster
import app.net.error.toast
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 解锁关卡
 */
internal suspend fun GlobalDataSource.unlockGameRequest(showToastOnError: Boolean, onError: ((Exception) -> Unit)? = null, gameId: Int, mode: Int) {
    try {
        val data = withContext(Dispatchers.IO) {
            GameRemoteDataSource.unlock(gameId, mode)
        }
        // Both events are posted only after unlock returns normally. The follow-state event uses
        // the moduleId from the unlock result.
        EventPoster.post(32, false)
        EventPoster.post(FollowPlateStateEvent(data.moduleId, false), false)
    } catch (e: Exception) {
        if (showToastOnError) {
            e.toast()
        }
        onError?.invoke(e)
    }
}
