/*
 * Pages a user's follower list into followers through getDataList. The uid from the latest
 * loadFollowers call is kept so that clearSelection can issue a non-refresh load for that user,
 * while isSelected reports followers.canLoadMore().
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class MyFollowerViewModel : BaseViewModel(), Selectable {

    // 用户ID
    private var userId: Long = 0L
    // 关注列表
    val followers = PageLiveData<Role>()

    // 加载关注列表
    fun loadFollowers(uid: Long, isRefresh: Boolean = false) {
        if (userId != uid) userId = uid
        getDataList(followers, isRefresh) {
            UserRemoteDataSource.getFollowerList(uid, followers.page)
        }
    }

    override fun clearSelection() {
        loadFollowers(userId)
    }

    override fun isSelected(): Boolean {
        return  followers.canLoadMore()
    }
}
