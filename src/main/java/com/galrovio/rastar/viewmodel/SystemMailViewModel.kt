package com.galrovio.rastar.viewmodel

import androidx.lifecycle.MutableLiveData
import app.callback.Selectable
import com.galrovio.rastar.data.model.MailItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class SystemMailViewModel : BaseViewModel(), Selectable {

    val mailItems = PageLiveData<MailItem>()

    val mailMaterials = MutableLiveData<List<MaterialUiModel>>()

    val materialGroups = MutableLiveData<List<List<MaterialUiModel>>>()

    val loading = MutableLiveData<Boolean>()

    val refreshing = MutableLiveData<Boolean>()

    private var pageNumber: Int = 1

    override fun clearSelection() {
        // Reloads the last requested page, which getMailList stores in pageNumber.
        getMailList(pageNumber)
    }

    override fun isSelected(): Boolean {
        // Reports whether more mail pages can be loaded.
        return mailItems.canLoadMore()
    }

    fun getMailList(page: Int = 1, refresh: Boolean = false) {
        if (pageNumber != page) {
            pageNumber = page
        }
        getDataList(mailItems, refresh) {
            // Passes both the requested page and the page that mailItems holds.
            UserRemoteDataSource.getMyMailList(page, mailItems.page)
        }
    }
}
