/*
 * Fetches one game's detail by id on the IO dispatcher and publishes it through a read-only
 * LiveData. The state moves from LOADING to SUCCESS, or to ERROR if the fetch throws.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.model.GameDetail
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameInfoViewModel : BaseViewModel() {
    private val gameDetailLiveData = MutableLiveData<GameDetail>()

    val gameDetail: LiveData<GameDetail>
        get() = gameDetailLiveData

    fun fetchGameDetail(id: Int) {
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                val gameInfo = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.getGameDetail(id)
                }
                setState(State.SUCCESS)
                publishGameDetail(gameInfo)
            } catch (e: Exception) {
                // On failure gameDetail keeps its last published value.
                setState(State.ERROR)
            }
        }
    }

    /**
     * Can also be called directly with a detail obtained elsewhere, which marks the state SUCCESS
     * without any fetch.
     */
    fun publishGameDetail(game: GameDetail) {
        gameDetailLiveData.value = game
        setState(State.SUCCESS)
    }
}
