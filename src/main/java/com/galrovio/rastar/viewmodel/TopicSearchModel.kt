/*
 * Searches topics by name in a coroutine, fetching on the IO dispatcher and appending the results
 * to topicPages, one request per call.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.TopicData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopicSearchModel : BaseViewModel() {
    val topicPages = PageLiveData<TopicData>()

    fun searchTopics(name: String) {
        // A search started while another is loading is dropped rather than queued, so that name's
        // results never load.
        if (topicPages.isLoading) return
        topicPages.showLoading(true)
        viewModelScope.launch {
            try {
                // Fetch off the main thread, then publish the page
                val list = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getSearchTopicList(name)
                }
                topicPages.appendData(list)
                // The search request takes no page argument, so load-more is stopped after the one
                // result.
                topicPages.stopLoadMore()
                topicPages.updateState()
            } catch (e: Exception) {
                topicPages.handleError(e)
            }
        }
    }
}
