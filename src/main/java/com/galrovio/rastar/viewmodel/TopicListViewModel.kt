/*
 * Loads hot topics of a given type page by page through the base class's getDataList, publishing
 * into hotTopicPages.
 */
package com.galrovio.rastar.viewmodel

import com.galrovio.rastar.data.model.HotTopic
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class TopicListViewModel : BaseViewModel() {

    val hotTopicPages = PageLiveData<HotTopic>()

    fun loadTopics(type: Int, showError: Boolean = true) {
        getDataList(hotTopicPages, showError) {
            // The page number is read from hotTopicPages each time this block runs.
            BBSRemoteDataSource.getHotTopicList(type, hotTopicPages.page)
        }
    }

}
