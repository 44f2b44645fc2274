/*
 * Sends a follow request for targetId on the IO dispatcher. If the request returns without
 * throwing, it updates the cached attention count, may show a toast, records analytics and posts a
 * FollowStateEvent; any Exception skips all of these.
 */
package com.galrovio.rastar.global

import app.event.EventPoster
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.repository.UserRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.max

suspend fun follow(showError: Boolean, onError: (Exception.() -> Unit)?, isFollow: Boolean, userId:Long, targetId: Long) {
    try {
        withContext(Dispatchers.IO) {
            UserRemoteDataSource.followUser(targetId)
        }

        //本地修改关注数，不从服务端重新拉取
        GlobalDataSource.userInfoData.value?.also {
            // isFollow true lowers the count by one and false raises it, clamped at zero:
            // attentionNum 0 with isFollow true gives max(-1, 0) = 0.
            it.roleData.attentionNum = max(it.roleData.attentionNum + if (isFollow) -1 else 1, 0)
        }.also {
            // The changed object is assigned back to userInfoData.value; if the value was null,
            // null is assigned again.
            GlobalDataSource.userInfoData.value = it
        }
        if (!isFollow) {
            AppToast.showNeutralToast(R.string.following)
        }
        AnalyticsTracker.trackFollowUser(userId, !isFollow)
        EventPoster.post(FollowStateEvent(userId, isFollow), false)
    } catch (e: Exception) {
        if (showError) ErrorUtils.toast(e)
        onError?.invoke(e)
    }
}
