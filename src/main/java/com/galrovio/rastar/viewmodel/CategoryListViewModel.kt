/*
 * Fetches the category list for a given type on the IO dispatcher and feeds it into a paged
 * LiveData, sending any exception to that LiveData's error handler.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.Category
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryListViewModel : BaseViewModel() {

    val categories = PageLiveData<Category>()

    fun loadCategoryList(type: Int) {
        viewModelScope.launch {
            try {
                // The remote call runs off the main thread, and the result returns to
                // viewModelScope's main dispatcher before categories is updated.
                val list = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getCategoryList(type)
                }
                // Appends rather than replaces, so repeated calls add to the existing items.
                categories.appendData(list)
                categories.stopLoadMore()
                categories.updateState()
            } catch (t: Exception) {
                categories.handleError(t)
            }
        }

    }
}
