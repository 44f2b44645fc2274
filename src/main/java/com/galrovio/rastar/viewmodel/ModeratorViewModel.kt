/*
 * Loads the moderators of one board into a PageLiveData in a single request that takes no page
 * number. Calls made while roles.isLoading is set return at once, so overlapping requests are
 * dropped, and any exception is passed to roles.handleError.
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

class ModeratorViewModel : BaseViewModel() {
    // 版主列表
    val roles = PageLiveData<Role>()

    // 指定版块版主列表
    fun loadModerators(fieldId: Int) {
        if (roles.isLoading) return
        roles.showLoading(true)
        viewModelScope.launch {
            try {
                val dataList = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getModeratorList(fieldId)
                }
                // The whole list arrives in one response, so stopLoadMore is called right after
                // appending it and before updateState.
                roles.appendData(dataList)
                roles.stopLoadMore()
                roles.updateState()
            } catch (e: Exception) {
                roles.handleError(e)
            }
        }
    }
}
