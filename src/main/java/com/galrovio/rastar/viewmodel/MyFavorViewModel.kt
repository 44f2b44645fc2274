/*
 * Pages a user's favorite posts into favors via getDataList and lets the Selectable overrides
 * continue paging. loadFavors stores the uid so that clearSelection can request a further
 * non-refresh load for the same user.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class MyFavorViewModel : BaseViewModel(), Selectable {
    // 用户ID
    private var userId: Long = 0L
    // 收藏列表
    val favors = PageLiveData<PostItem>()

    // 加载收藏列表
    fun loadFavors(uid: Long, isRefresh: Boolean = false) {
        if (userId != uid) userId = uid
        getDataList(favors, isRefresh) {
            // favors.page is read each time the lambda runs, not when loadFavors is called.
            UserRemoteDataSource.getFavorPosts(uid, favors.page)
        }
    }

    override fun clearSelection() {
        loadFavors(userId)
    }

    override fun isSelected(): Boolean {
        return  favors.canLoadMore()
    }
}
