/*
 * Loads the roles matching a name into a PageLiveData list, fetching on the IO dispatcher and
 * appending the result from a single request, after which further paging is stopped.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoleSearchModel : BaseViewModel() {

    val plates: PageLiveData<Role> = PageLiveData()

    fun getPlateList(name: String) {
        // The isLoading guard drops calls made while a fetch is still running, so overlapping
        // calls never start parallel requests.
        if (plates.isLoading) return
        plates.showLoading(true)
        viewModelScope.launch {
            val buffer = plates
            try {
                buffer.appendData(withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getRoleList(name)
                })
                // One request returns the whole list, so load-more is stopped before the state is
                // updated.
                buffer.stopLoadMore()
                buffer.updateState()
            } catch (e: Exception) {
                buffer.handleError(e)
            }
        }
    }
}
