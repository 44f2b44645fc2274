/*
 * Fetches one post's details on the IO dispatcher, publishes the result through the read-only post
 * LiveData, and reports LOADING, SUCCESS or ERROR through the base class state. likePost sends the
 * like request, then tracks it against whatever post is currently held, so loadDetails should have
 * succeeded first for the like to be tracked.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 帖子详情viewModel
 */
class PostDetailsViewModel : BaseViewModel() {

    private val mutablePost = MutableLiveData<PostItem>()
    val post: LiveData<PostItem>
        get() = mutablePost

    /**
     * load post details
     */
    fun loadDetails(fid: Long) {
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                val postDetail = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getPostDetail(fid)
                }
                // withContext returns to the launching coroutine's dispatcher, so value is set
                // there rather than on the IO thread.
                mutablePost.value = postDetail
                setState(State.SUCCESS)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setState(State.ERROR)
            }
        }
    }

    fun likePost(targetFid: Long, isLiked: Boolean) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.likePost(targetFid)
                }
                // If no post has loaded yet, the like request is still sent but no tracking
                // happens.
                post.value?.let {
                    AnalyticsTracker.trackPageLike(it, isLiked)
                }
            } catch (e: Exception) {
                // A failed like only shows a toast; the screen state is left unchanged.
                ErrorUtils.toast(e)

            }
        }
    }

}
