/*
 * Holds screen state and a loading flag in LiveData that views observe with their lifecycle, and
 * runs paged loads for subclasses. getDataList moves a PageLiveData through loading, loaded and
 * error, doing the fetch off the main thread.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fragment.StateListener
import com.galrovio.rastar.data.model.Page
import com.galrovio.rastar.data.ui.State
import com.galrovio.rastar.livedata.PageLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel(){


    @PublishedApi
    internal val stateLiveData = MutableLiveData<State>()
    @PublishedApi
    internal val loadingLiveData = MutableLiveData<Boolean>()

    fun setState(state: State){
        // Assigning value must happen on the main thread, and active observers get it at once.
        stateLiveData.value = state
    }

    fun observeState(
        lifecycleOwner: LifecycleOwner,
        emit: (State) -> Unit
    ){
        stateLiveData.observe(lifecycleOwner, Observer(emit))
    }

    fun setLoading(state: Boolean){
        loadingLiveData.value = state
    }

    fun observeLoading(
        lifecycleOwner: LifecycleOwner,
        emit: (Boolean) -> Unit
    ){
        loadingLiveData.observe(lifecycleOwner, Observer(emit))
    }



    fun observeStateListener(
        lifecycleOwner: LifecycleOwner,
        stateListener: StateListener
    ){
        stateLiveData.observe(lifecycleOwner, StateListenerObserver(stateListener))
    }

    // Loads a page in the background unless a load is already running
    fun <T> getDataList(
        page: PageLiveData<T>,
        refresh: Boolean,
        async: suspend () -> Page<T>
    ){
        // A second call while a page is loading is dropped, not queued.
        if(page.isLoading()) return
        page.showLoading(refresh)
        val onError: (Exception)-> Unit = {
            page.onError(it)
        }
        viewModelScope.launch {
            try {
                // Only the fetch runs on the IO pool, and onPageLoaded runs back on
                // viewModelScope's main dispatcher.
                withContext(Dispatchers.IO){
                    async()
                }.also {
                    page.onPageLoaded(it)
                }
            }catch (e: Exception){
                onError(e)
            }
        }
    }

    private class StateListenerObserver(
        private val stateListener: StateListener
    ) : Observer<State>{
        override fun onChanged(t: State) {
            // Maps by constant name, so both State enums must share names or valueOf throws.
            stateListener.onStateChanged(com.galrovio.common.data.ui.State.valueOf(t.name))
        }
    }
}
