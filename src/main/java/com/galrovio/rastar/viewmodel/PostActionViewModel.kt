/*
 * Runs a set of actions on a forum post (hiding, deleting, refining, favoriting and fetching share
 * data), each as a coroutine in viewModelScope. Every action sets the inherited loading flag,
 * makes the remote call on the IO dispatcher, and then returns to the main thread to show a toast
 * or publish a result. A successful hide, delete or favor posts a ThreadChangeEvent to EventPoster
 * subscribers. Share data is published through shareInfo, and clearShareInfo resets it.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.EventPoster
import app.net.error.ErrorUtils
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.ShareModel
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostActionViewModel: BaseViewModel() {
    /**
     * Written only on the main dispatcher after an IO call returns. shareInfo exposes it
     * read-only.
     */
    private val mutableShareInfo = MutableLiveData<ShareModel>()
    val shareInfo: LiveData<ShareModel> = mutableShareInfo

    fun requestCleanPost(uid: Int, tid: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.requestCleanPost(uid, tid)
                }
                AppToast.showSuccessToast(R.string.text_hide_message_success)
                EventPoster.post(ThreadChangeEvent(tid, ItemEvent.CLEAN_POST))
                setLoading(false)
            } catch (exception: Exception) {
                // On any exception the error is toasted and loading is cleared, so the flag is
                // reset on both paths.
                ErrorUtils.toast(exception)
                setLoading(false)
            }
        }
    }

    fun deletePost(tid: Long, pid: Int) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.deletePost(tid, pid)
                }
                AppToast.showSuccessToast(R.string.text_delete_post_success)
                // The event carries the thread id tid, not pid, so listeners match on the thread
                // rather than the individual post.
                EventPoster.post(ThreadChangeEvent(tid, ItemEvent.DELETE))
                setLoading(false)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
            }
        }
    }

    fun refinePost(uid: Int, pid: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.refinePost(uid, pid)
                }
                // Unlike hide, delete and favor, a successful refine posts no ThreadChangeEvent.
                AppToast.showSuccessToast(R.string.text_thread_operation_refine_rating_success)
                setLoading(false)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
            }
        }
    }

    fun favorPost(post: PostItem) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.favorPost(post.id)
                }
                // The text is chosen from the state before the call. If isCollection is true, the
                // call removed the favorite, so the cancel text shows and the tracker receives
                // false, the new state.
                AppToast.showSuccessToast(
                    if (post.isCollection) R.string.text_user_collection_cancel else R.string.text_user_collection_add
                )
                EventPoster.post(ThreadChangeEvent(post.id, ItemEvent.FAVOR))
                AnalyticsTracker.trackPageFavorite(post, !post.isCollection)
                setLoading(false)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
            }
        }
    }

    fun getShareInfo(tid: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                val shareInfo = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getShareInfo(tid)
                }
                // Set after withContext returns, so the setter runs on the main dispatcher.
                mutableShareInfo.value = shareInfo
                setLoading(false)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
            }
        }
    }

    fun clearShareInfo() {
        // LiveData replays its latest value to new observers, so clearing it stops a later
        // observer from receiving a stale ShareModel. Observers must handle null.
        mutableShareInfo.value = null
    }
}
