/*
 * Exposes the paged home feed and loads it through the shared getDataList helper. As a Selectable,
 * clearing the selection reloads the first page and isSelected reports whether more pages remain.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.HomeFeed
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

/**
 * Paged home feed list.
 */
class HomePageViewModel : BaseViewModel(), Selectable {
    private val pageFeeds = PageLiveData<HomeFeed<*>>()
    fun getPageFeeds(): PageLiveData<HomeFeed<*>> {
        return pageFeeds
    }

    fun loadHomeData(loadMore: Boolean = false) {
        getDataList(
            pageFeeds, loadMore
        ) {
            // The page number is read when the request runs, not when loadHomeData is called.
            BBSRemoteDataSource.getHomeDataList(getPageFeeds().page)
        }
    }

    override fun clearSelection() {
        loadHomeData()
    }

    override fun isSelected(): Boolean {
        return pageFeeds.canLoadMore()
    }
}
