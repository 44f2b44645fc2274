/*
 * Sends a follow request for requestPlateId on the IO dispatcher. Analytics and a
 * FollowPlateStateEvent are recorded only if the request returns without throwing, and both are
 * keyed by plateId, not requestPlateId.
 */
package com.galrovio.rastar.global

import app.event.EventPoster
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.repository.BBSRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun followPlate(showError: Boolean, onError: (Exception.() -> Unit)?, plateId: Int, isFollow: Boolean, requestPlateId: Int) {
    try {
        withContext(Dispatchers.IO) {
            BBSRemoteDataSource.followPlate(requestPlateId)
        }.also {
            AnalyticsTracker.trackFollowModule(plateId, !isFollow)
            EventPoster.post(FollowPlateStateEvent(plateId, isFollow), false)
        }
    } catch (e: Exception) {
        // Any Exception from the request or from the steps after it ends up here.
        if (showError) ErrorUtils.toast(e)
        onError?.invoke(e)
    }
}
