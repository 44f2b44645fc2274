/*
 * Loads exchange history in pages into historyData: the lambda given to getDataList fetches the
 * page that historyData.page names and rebuilds it with converted records. clearSelection calls
 * getHistoryData without reload, and isSelected reports whether historyData can load more.
 */
package com.galrovio.rastar.viewmodel

import app.net.result.page.Page
import app.callback.Selectable
import com.galrovio.rastar.data.model.ExchangeHistory
import com.galrovio.rastar.data.model.convert
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class ExchangeHistoryViewModel : BaseViewModel(), Selectable {
    val historyData = PageLiveData<ExchangeHistory>()

    fun getHistoryData(reload: Boolean = false) {
        getDataList(historyData, reload) {
            // Only records is mapped; pages and current are copied from the remote page unchanged.
            GameRemoteDataSource.getExchangeHistory(historyData.page).let {
                Page<ExchangeHistory>().apply {
                    pages = it.pages
                    current = it.current
                    records = it.records.map { it.convert() }
                }
            }
        }
    }

    override fun clearSelection() {
        getHistoryData()
    }

    override fun isSelected() = historyData.canLoadMore()
}
