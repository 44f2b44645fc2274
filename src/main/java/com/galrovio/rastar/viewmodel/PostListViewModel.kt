/*
 * Loads pages of posts for topicId through the base class getDataList, sending keyword, sortBy and
 * pageSize as request filters, and tracks every returned record with its position in the overall
 * list. Topic details are loaded separately into topicData. The Selectable methods map clearing to
 * another getPostList call and selection to whether more pages remain.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TopicData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 帖子列表viewModel
 */
class PostListViewModel : BaseViewModel(), Selectable {

    var topicId: Int = 0

    /**
     * Post list
     */
    val postList = PageLiveData<PostItem>()

    /**
     * Sent as childModuleId to getPosts and as the only argument to getTopicDetailInfo; nothing
     * here uses it to size pages.
     */
    var pageSize = -1

    /**
     * sort by
     */
    var sortBy: String = "time"

    /**
     * Sent to getPosts as tagFilterId.
     */
    var keyword: String = ""

    /**
     * Topic detail.
     */
    private val mutableTopicData = MutableLiveData<TopicData>()
    val topicData: LiveData<TopicData>
        get() = mutableTopicData


    /**
     * load topic detail.
     */
    fun getTopicDetail() {
        viewModelScope.launch {
            try {
                // On failure the exception is dropped and topicData keeps its previous value.
                val data = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getTopicDetailInfo(pageSize)
                }
                mutableTopicData.value = data
            } catch (e: Exception) {

            }
        }
    }

    fun getPostList(isRefresh: Boolean = false) {
        getDataList(postList, isRefresh) {
            val page = postList.page
            BBSRemoteDataSource.getPosts(topicId, page, tagFilterId = keyword, childModuleId = pageSize, column = sortBy).also {
                // Positions continue from the items already held: with 20 items loaded and 3 new
                // records, tracking gets positions 20, 21 and 22.
                val oldList = postList.items.orEmpty()
                it.records.forEachIndexed { index, postItem ->
                    AnalyticsTracker.trackLoadPage(postItem, oldList.size + index)
                }
            }
        }
    }

    override fun clearSelection() {
        // Uses the default isRefresh = false.
        getPostList()
    }

    override fun isSelected(): Boolean =
        postList.canLoadMore()
}
