/*
 * Loads the list of topics a user follows into page through the base class's getDataList, and
 * keeps the last requested user id so the Selectable callbacks can reload it.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.TopicData
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class MyFollowingTopicViewModel : BaseViewModel(), Selectable {
    var userId: Long = 0
    val page = PageLiveData<TopicData>()
    /**
     * Reloads without a refresh for the stored userId, which stays 0 until getMyFollowingList has
     * been called.
     */
    override fun clearSelection() {
        getMyFollowingList(userId)
    }

    override fun isSelected(): Boolean {
        return page.canLoadMore()
    }

    fun getMyFollowingList(id: Long, isRefresh: Boolean = false) {
        if (userId != id) {
            userId = id
        }
        getDataList(page, isRefresh) {
            UserRemoteDataSource.getFollowingTopicList(
                id,
                page.page
            )
        }
    }
}
