/*
 * Loads the games of one type by id into paged LiveData, with an optional banner row followed by
 * one row per game that passes an online and local-state filter. It also publishes the type's name
 * on its own. Results are appended, then load-more is stopped and the state updated, and failures
 * go to handleError.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.ui.GameOfTypeItem
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.rastar.service.GameManager2
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameDataOfTypeViewModel : BaseViewModel() {

    private val _gameOfTypePages = PageLiveData<GameOfTypeItem>()
    val gameOfTypePages get() = _gameOfTypePages

    private val mutableTypeName = MutableLiveData<String>()
    val typeName: LiveData<String> get() = mutableTypeName

    fun getGameOfTypeList(id: Int) {
        // Ignores a call made while a load is still running, so overlapping requests are not
        // started.
        if (_gameOfTypePages.isLoading) {
            return
        }
        _gameOfTypePages.showLoading(true)
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.getGameOfTypeData(id)
                }
                // The name is published only when the response carries compose info. Otherwise
                // typeName keeps its previous value.
                data.gameComposeInfo?.let {
                    mutableTypeName.value = it.name
                }
                val result = arrayListOf<GameOfTypeItem>()
                // View type 110 holds the banner, 111 a single game
                if (data.advertisements.isNotEmpty()) {
                    // The banner row uses -1 as its id and wraps all advertisements in a single
                    // BannerInfos.
                    result.add(GameOfTypeItem(-1, 110, BannerInfos(data.advertisements)))
                }
                data.gameList.forEach { game ->
                    val localState = GameManager2.resolveLocalState(game)
                    // Keeps a game only when onlineState is 1 and its resolved local state is
                    // neither 7 nor 12. For example, games with onlineState 1, 0, 1 and local
                    // states 3, 3, 7 leave only the first game.
                    if (game.onlineState == 1 && (localState !in arrayOf(7, 12))) {
                        // This id shadows the method parameter and holds the game's own id, which
                        // becomes the row id.
                        val id = game.id
                        game.localState = localState
                        result.add(GameOfTypeItem(id, 111, game))
                    }
                }
                gameOfTypePages.appendData(result)
                gameOfTypePages.stopLoadMore()
                gameOfTypePages.updateState()
            } catch (e: Exception) {
                gameOfTypePages.handleError(e)
            }
        }
    }

}
