/*
 * Holds a paged list of recommended games and fills it through BaseViewModel's getDataList,
 * passing the list's current page to the remote source. The Selectable callbacks are mapped onto
 * this paging.
 */
package com.galrovio.rastar.viewmodel

import app.callback.Selectable
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class GameDataViewModel : BaseViewModel(), Selectable {

    val gameList = PageLiveData<RecommendGame>()

    fun loadGameList(refresh: Boolean) {
        getDataList(gameList, refresh) {
            GameRemoteDataSource.getAllGameList(gameList.page)
        }
    }

    override fun clearSelection() {
        loadGameList(false)
    }

    /**
     * Returns whatever the paged list reports from canLoadMore.
     */
    override fun isSelected(): Boolean {
        return gameList.canLoadMore()
    }
}
