/*
 * Fetches the PK post backgrounds in one request and appends them to a paging LiveData. Each
 * result becomes an unselected item, and then the first item is marked selected.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.ui.PKBackgroundItemData
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PKBackgroundViewModel : BaseViewModel(){
    val pageData = PageLiveData<PKBackgroundItemData>()

    fun getPKPostBackground(){
        // Ignores the call while a request is in flight, so the same list is not appended twice.
        if (pageData.isLoading){
            return
        }
        pageData.showLoading()
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getPKPostBackground()
                }.map { PKBackgroundItemData(it.id, false, it.url) }
                // An empty result throws here, and the catch passes that exception to handleError.
                list[0].select = true
                pageData.appendData(list)
                pageData.stopLoadMore()
                pageData.updateState()
            } catch (e: Exception) {
                pageData.handleError(e)
            }
        }
    }
}
