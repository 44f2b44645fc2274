/*
 * Loads a user's posts into posts one page at a time, choosing the endpoint by the page argument.
 * It remembers the last user and page so that the Selectable callbacks can repeat the same load.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class UserPostViewModel: BaseViewModel(), Selectable {

    var userId: Long = 0
    val posts = PageLiveData<PostItem>()
    var page = 1

    fun loadPosts(userId: Long, page: Int, reset: Boolean) {
        if (this.userId != userId) {
            this.userId = userId
        }
        if (this.page != page) {
            this.page = page
        }
        getDataList(posts, reset) {
            // A page value of 2 selects the PK endpoint. Any other value, such as 1, is passed to
            // getUserPosts as its third argument, while posts.page supplies the paging position.
            if (page == 2) {
                UserRemoteDataSource.getUserPKPosts(userId, posts.page)
            } else {
                UserRemoteDataSource.getUserPosts(userId, posts.page, page)
            }
        }
    }

    /**
     * Reloads the remembered user and page without a reset.
     */
    override fun clearSelection() {
        loadPosts(userId, page,false)
    }

    override fun isSelected(): Boolean {
        // Reports whether posts says more pages remain.
        return posts.canLoadMore()
    }
}
