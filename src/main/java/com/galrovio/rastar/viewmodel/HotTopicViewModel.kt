/*
 * Loads hot topics page by page into topicPages, running each request on the IO dispatcher and
 * appending the returned records. As a Selectable, clearing the selection starts a new load and
 * isSelected reports whether more pages remain.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import app.callback.Selectable
import app.net.result.page.Page
import com.galrovio.rastar.data.model.TopicData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Paged hot-topic list with loading and error states.
 */
class HotTopicViewModel : BaseViewModel(), Selectable {
    private val topicPages = PageLiveData<TopicData>()

    fun getTopicPages(): PageLiveData<TopicData> {
        return topicPages
    }

    fun loadHotTopics(loadMore: Boolean = false) {
        // Calls made while a request is in flight are dropped.
        if (topicPages.isLoading) {
            return
        } else {
            topicPages.showLoading(true)
        }
        viewModelScope.launch {
            try {
                val response: Page<TopicData> = withContext(Dispatchers.IO) {
                    // Each request asks for 30 records of the current page.
                    BBSRemoteDataSource.getTopicListV2(getTopicPages().page, 30)
                }
                getTopicPages().stopLoadMore()
                getTopicPages().appendData(response.records)
                getTopicPages().updateState()
            } catch (e: Exception) {
                // Any failure is passed to topicPages.handleError instead of being thrown, so it
                // reaches observers through the page data.
                getTopicPages().handleError(e)
            }
        }
    }

    override fun clearSelection() {
        loadHotTopics(false)
    }

    override fun isSelected(): Boolean {
        return topicPages.canLoadMore()
    }
}
