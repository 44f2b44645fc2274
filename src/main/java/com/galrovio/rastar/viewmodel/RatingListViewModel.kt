/*
 * Loads paged rating posts into a PageLiveData and uses its load-more state to answer the
 * Selectable callbacks.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel

class RatingListViewModel : BaseViewModel(), Selectable {

    private val remoteDataSource = BBSRemoteDataSource

    val posts = PageLiveData<PostItem>()

    var page = 0

    fun getRatingList(refresh: Boolean = false) {
        getDataList(posts, refresh) {
            // The request passes both this class's page field and the live data's own page value.
            remoteDataSource.getPosts(page, posts.page)
        }
    }

    override fun clearSelection() {
        // Clearing the selection starts a non-refresh load of the list.
        getRatingList()
    }

    override fun isSelected(): Boolean {
        // The view model counts as selected while more pages can still be loaded.
        return posts.canLoadMore()
    }
}
