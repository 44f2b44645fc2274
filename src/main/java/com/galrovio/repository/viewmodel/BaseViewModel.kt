/*
 * Exposes screen state and a loading flag as LiveData for lifecycle observers. It also runs paged
 * loads on viewModelScope and feeds each result or error into a PageLiveData.
 */
package com.galrovio.repository.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.observe
import androidx.lifecycle.viewModelScope
import app.fragment.StateListener
import app.net.result.page.Page
import com.galrovio.common.data.ui.State
import com.galrovio.repository.data.livedata.PageLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    private val stateLiveData: MutableLiveData<State> = MutableLiveData()

    private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun setState(state: State) {
        stateLiveData.value = state
    }

    fun observeState(lifecycleOwner: LifecycleOwner, emit: (state: State) -> Unit) {
        stateLiveData.observe(lifecycleOwner) { emit(it) }
    }

    fun setLoading(loading: Boolean) {
        loadingLiveData.value = loading
    }

    fun observeLoading(lifecycleOwner: LifecycleOwner, emit: (loading: Boolean) -> Unit) {
        loadingLiveData.observe(lifecycleOwner) { emit(it) }
    }

    fun observeStateListener(lifecycleOwner: LifecycleOwner, stateListener: StateListener) {
        stateLiveData.observe(lifecycleOwner) { stateListener.onStateChanged(it) }
    }

    fun <T : Any> getDataList(
            page: PageLiveData<T>,
            refresh: Boolean = false,
            async: suspend () -> Page<T>
    ) {
        // Skips the call if a load is already running for this PageLiveData.
        if (page.isLoading) {
            return
        }
        // This runs before launch, so the loading flag is set at once and a second call right
        // after returns early.
        page.showLoading(refresh)
        viewModelScope.launch {
            try {
                // Only the fetch runs on the IO dispatcher. onPageLoaded and handleError run back
                // on viewModelScope's main dispatcher, where setting LiveData.value is allowed.
                val pager: Page<T> = withContext(Dispatchers.IO) { async() }
                page.onPageLoaded(pager)
            } catch (e: Exception) {
                page.handleError(e)
            }
        }
    }
}
