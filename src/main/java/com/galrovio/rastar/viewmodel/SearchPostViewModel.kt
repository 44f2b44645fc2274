/*
 * Runs a paged post search through getDataList, passing the author, content, tag and title filters
 * and the current page of posts to BBSRemoteDataSource.
 */
package com.galrovio.rastar.viewmodel

import com.galrovio.rastar.data.body.SearchPostBody
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class SearchPostViewModel : BaseViewModel() {

    val posts = PageLiveData<PostItem>()

    fun search(body: SearchPostBody, refresh: Boolean) {
        // An empty body skips the request and reports an empty result to posts with 0 instead.
        if (body.isEmpty()) {
            posts.onEmpty(0)
            return
        }
        getDataList(posts, refresh) {
            BBSRemoteDataSource.searchPost(
                body.author,
                body.content,
                body.tag,
                body.title,
                posts.page
            )
        }
    }
}
