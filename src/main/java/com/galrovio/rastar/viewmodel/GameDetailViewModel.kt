/*
 * Loads a game's detail for a chosen id and publishes it through LiveData, keeping each fetched
 * detail in a set so a repeat request for the same id skips the network. Callers set the id with
 * setGameId and then call useCachedDetail. loadGameDetail fetches on the IO dispatcher inside
 * viewModelScope and reports progress through setState.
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

class GameDetailViewModel : BaseViewModel() {
    private val details = mutableSetOf<GameDetail>()
    private val detailLiveData = MutableLiveData<GameDetail>()
    fun getDetail(): LiveData<GameDetail> {
        return detailLiveData
    }

    /**
     * Stays -1 until setGameId is called, so an earlier useCachedDetail looks up and loads id -1.
     */
    private var gameId = -1
    fun setGameId(id: Int) {
        this.gameId = id
    }

    // Serves an already loaded detail for the current id, otherwise loads it.
    fun useCachedDetail() {
        setState(State.LOADING)
        val detail = details.firstOrNull { it.id == gameId }
        if (detail != null) {
            setState(State.SUCCESS)
            detailLiveData.value = detail
        } else {
            loadGameDetail(gameId)
        }
    }

    /**
     * Sets no LOADING state itself; useCachedDetail sets it before calling here.
     */
    fun loadGameDetail(id: Int) {
        viewModelScope.launch {
            try {
                val detail = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.getGameDetail(id)
                }
                setState(State.SUCCESS)
                details.add(detail)
                detailLiveData.value = detail
            } catch (e: Exception) {
                // Any exception only sets ERROR, and detailLiveData keeps its previous value.
                setState(State.ERROR)
            }
        }
    }
}
