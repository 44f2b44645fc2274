/*
 * Runs post creation, moment creation and forwarding, post editing and post detail loading. Each
 * public method sets the shared loading state, runs one BBSRemoteDataSource call on Dispatchers.IO
 * inside viewModelScope, and then updates state back on the main thread. New and forwarded items
 * are tracked and stored in GlobalDataSource before success is signalled. Any failure is shown
 * through ErrorUtils.toast and only clears the loading state.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.EventPoster
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.rastar.data.body.MomentPostBody
import com.galrovio.rastar.data.body.PostBody
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostViewModel : BaseViewModel() {
    private val postDetailData: MutableLiveData<PostItem> = MutableLiveData()
    val postDetailLiveData: LiveData<PostItem>
        get() = postDetailData

    /**
     * Success signal for the write methods: it is only ever set to true, and only after a write
     * returns. Progress itself goes through setLoading.
     */
    private val loadingData: MutableLiveData<Boolean> = MutableLiveData()
    val loadingLiveData: LiveData<Boolean>
        get() = loadingData


    fun newMoment(postBody: MomentPostBody) {
        // Set before launching, so the loading state is already on when this method returns.
        setLoading(true)
        viewModelScope.launch {
            try {
                val post = withContext(Dispatchers.IO) { BBSRemoteDataSource.postMoment(postBody) }
                // The returned item is tracked and stored before any success signal, so it is
                // already in GlobalDataSource when event 34 is posted.
                post.let {
                    AnalyticsTracker.trackPost(it)
                    GlobalDataSource.setPostItem(it)
                }
                setLoading(false)
                // Clears the shared loading state first, then signals success to loadingLiveData
                // observers.
                loadingData.value = true
                EventPoster.post(34)
                // Runs last, after the event has been posted.
                GlobalDataSource.updatePublishedPost(null)
            } catch (e: Exception) {
                // Catches failures from the network call and from the tracking and storage steps.
                // loadingLiveData is left untouched, so no success is signalled.
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }

    }

    /**
     * Same sequence as newMoment, but for a PostBody sent through BBSRemoteDataSource.post.
     */
    fun newPost(postBody: PostBody) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val post = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.post(postBody)
                }
                post.let {
                    AnalyticsTracker.trackPost(it)
                    GlobalDataSource.setPostItem(it)
                }
                setLoading(false)
                loadingData.value = true
                EventPoster.post(34)
                GlobalDataSource.updatePublishedPost(null)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

    /**
     * Edits an existing post. Unlike the create paths, it neither tracks nor stores a result, and
     * event 34 carries postId.
     */
    fun rePost(postId: Long, postBody: PostBody) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.editPost(postId, postBody)
                }
                setLoading(false)
                loadingData.value = true
                EventPoster.post(34, postId)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

    /**
     * Publishes the fetched post to postDetailLiveData. On failure, the previous value stays in
     * place.
     */
    fun loadDetails(postId: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getPostDetail(postId)
                }
                setLoading(false)
                postDetailData.value = data
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

    /**
     * Same sequence as newMoment, but calls forwardMoment on the data source.
     */
    fun forwardMoment(postBody: MomentPostBody) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val post = withContext(Dispatchers.IO) { BBSRemoteDataSource.forwardMoment(postBody) }
                post.let {
                    AnalyticsTracker.trackPost(it)
                    GlobalDataSource.setPostItem(it)
                }
                setLoading(false)
                loadingData.value = true
                EventPoster.post(34)
                GlobalDataSource.updatePublishedPost(null)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

}
