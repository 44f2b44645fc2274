/*
 * Pages through official posts: loadOfficialData gives getDataList a request built from page,
 * pageSize and the page counter kept by posts, and the Selectable hooks reuse that paging state.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.PostOfficial
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class AllOfficialViewModel : BaseViewModel(), Selectable {

    var page = 0

    val posts = PageLiveData<PostOfficial>()
    var pageSize: Int = 33

    fun loadOfficialData(refresh: Boolean = false) {
        getDataList(posts, refresh) {
            // page is never changed in this class, so it stays 0 unless set from outside.
            BBSRemoteDataSource.getAllOfficialList(page, pageSize, posts.page)
        }
    }

    override fun clearSelection() {
        loadOfficialData(false)
    }

    /**
     * True while posts can still load more pages.
     */
    override fun isSelected(): Boolean {
        return posts.canLoadMore()
    }
}
