package com.galrovio.rastar.viewmodel

import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.livedata.PageLiveData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import library.core.data.source.DataSourceProvider
import library.core.ui.list.paging.LoadMoreListener

class RatingListViewModel : BaseViewModel(), LoadMoreListener {

    /**
     * Resolved once, when the view model is constructed, and reused for every page request.
     */
    private val remoteDataSource = run {
        // Reuse the cached data source, creating and caching it on first use
        var holder = DataSourceProvider.sources[BBSRemoteDataSource::class.java]
        if (holder == null) {
            holder = DataSourceProvider.Holder(BBSRemoteDataSource::class.java.newInstance())
            DataSourceProvider.sources[BBSRemoteDataSource::class.java] = holder
        }
        holder.source as BBSRemoteDataSource
    }

    val posts = PageLiveData<PostItem>()

    var page = 0

    fun getRatingList(refresh: Boolean = false) {
        requestPage(posts, refresh) {
            remoteDataSource.getPostList(page, posts.getPage(), isVideo = true)
        }
    }

    /**
     * Uses the default refresh = false, so each load-more request continues paging rather than
     * restarting it.
     */
    override fun onLoadMore() {
        getRatingList()
    }

    /**
     * Load-more stops once the page state in posts reports no further pages.
     */
    override fun canLoadMore(): Boolean {
        return posts.hasMore()
    }
}
