/*
 * Loads followers page by page filtered by name, keeping the last name in filterName so
 * clearSelection can repeat the load with that filter.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class AtViewModel : BaseViewModel(), Selectable {

    private var filterName: String = ""
    val roles = PageLiveData<Role>()

    fun loadFollowers(name: String = "", refresh: Boolean = false) {
        // Equivalent to assigning name outright.
        if (filterName != name) {
            filterName = name
        }

        getDataList(roles, refresh) {
            // The request uses name, which matches filterName after the check above.
            BBSRemoteDataSource.getFollowerList(roles.page, name)
        }
    }

    override fun clearSelection() {
        // refresh takes its default of false here.
        loadFollowers(filterName)
    }

    override fun isSelected(): Boolean {
        return roles.canLoadMore()
    }


}
