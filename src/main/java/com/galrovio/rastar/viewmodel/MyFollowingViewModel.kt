/*
 * Uses the same paged-loading pattern as the topic list, but fills page with FollowingItem
 * entries. It also has a separate notifySomeoneMoment request. That request turns on the base
 * class loading flag, runs the call on the IO dispatcher inside viewModelScope, and then clears
 * the flag whether the call succeeds or fails.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import app.callback.Selectable
import com.galrovio.rastar.data.model.FollowingItem
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyFollowingViewModel : BaseViewModel(), Selectable {
    var userId: Long = 0
    val page = PageLiveData<FollowingItem>()
    /**
     * Reloads with isRefresh false for the stored userId, which stays 0 until getMyFollowingList
     * has run.
     */
    override fun clearSelection() {
        getMyFollowingList(userId)
    }

    override fun isSelected(): Boolean {
        return page.canLoadMore()
    }

    fun getMyFollowingList(id: Long, isRefresh: Boolean = false) {
        if (userId != id) {
            userId = id
        }
        // The lambda reads page.page only when getDataList invokes it, so the request uses the
        // page value current at that moment.
        getDataList(page, isRefresh) {
            UserRemoteDataSource.getFollowingList(
                id,
                page.page
            )
        }
    }

    fun notifySomeoneMoment(id: Int) {
        setLoading(true)
        // Hides the loading state again when the request fails
        val onError: (Exception) -> Unit = {
            setLoading(false)
        }
        viewModelScope.launch {
            try {
                // Only the network call moves to the IO dispatcher; the coroutine then resumes on
                // viewModelScope's main dispatcher, so setLoading runs there.
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.notifySomeoneMoment(id)
                }
                setLoading(false)
            } catch (e: Exception) {
                // Only Exception subclasses are caught here; the toast is shown before the loading
                // flag is cleared.
                ErrorUtils.toast(e)
                onError(e)
            }
        }
    }
}
