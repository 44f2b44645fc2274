/*
 * Loads the followed-plate navigation list in a coroutine, fetching on the IO dispatcher and
 * publishing into navigationPages back on the main thread.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.NavigationData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopAndTagListViewModel : BaseViewModel() {

    val navigationPages = PageLiveData<NavigationData>()

    fun loadFollowPlateList() {
        // Skips the call while a load is in flight, so repeated calls cannot start overlapping
        // requests or append the same list twice.
        if (navigationPages.isLoading) return
        navigationPages.showLoading(true)
        viewModelScope.launch {
            try {
                // Fetch off the main thread, then publish the page
                val list = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getFollowPlateList()
                }
                navigationPages.appendData(list)
                // The fetch takes no page argument, so the whole list arrives at once and
                // load-more is switched off.
                navigationPages.stopLoadMore()
                navigationPages.updateState()
            } catch (e: Exception) {
                navigationPages.handleError(e)
            }
        }
    }
}
