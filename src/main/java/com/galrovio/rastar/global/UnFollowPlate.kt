/*
 * Sends an unfollow request for requestPlateId in the same way. Tracking and the event, both keyed
 * by plateId, run only after the request returns without throwing.
 */
package com.galrovio.rastar.global

import app.event.EventPoster
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.repository.BBSRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 取消关注plate
 */
suspend fun unFollowPlate(showError: Boolean, onError: (Exception.() -> Unit)?, plateId: Int, isFollow: Boolean, requestPlateId: Int) {
    try {
        withContext(Dispatchers.IO) {
            BBSRemoteDataSource.unFollowPlate(requestPlateId)
        }.also {
            // The tracked state is the inverse of isFollow, while the posted event carries
            // isFollow as passed in.
            AnalyticsTracker.trackFollowModule(plateId, !isFollow)
            EventPoster.post(FollowPlateStateEvent(plateId, isFollow), false)
        }
    } catch (e: Exception) {
        if (showError) ErrorUtils.toast(e)
        onError?.invoke(e)
    }
}
