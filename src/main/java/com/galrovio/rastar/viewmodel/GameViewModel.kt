/*
 * Loads ship dock state, popup messages and the map list from GameRemoteDataSource and exposes
 * each as read-only LiveData. Every public method launches in viewModelScope, runs the remote call
 * on Dispatchers.IO, then assigns the result back on the main thread. Any exception leaves that
 * LiveData at its previous value, and observers are not notified. Pending calls are cancelled when
 * viewModelScope ends.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.GameMap
import com.galrovio.rastar.data.model.ShipDockModel
import com.galrovio.rastar.data.push.PopupMessage
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameViewModel : BaseViewModel() {

    /**
     * Both loadShipStateInfo and reportShipDocked write this, so whichever call finishes last
     * decides what observers see.
     */
    private val _shipDockState = MutableLiveData<ShipDockModel>()
    val shipDockState: LiveData<ShipDockModel> get() = _shipDockState

    private val _mapList = MutableLiveData<List<GameMap>>()
    val mapList: LiveData<List<GameMap>> = _mapList

    private val _popupMessages = MutableLiveData<List<PopupMessage>>()
    val popupMessages: LiveData<List<PopupMessage>> = _popupMessages

    fun loadShipStateInfo() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.getShipDockInfo()
                }
                // After withContext returns, the coroutine is back on viewModelScope's main
                // dispatcher, so setting value directly is allowed.
                _shipDockState.value = result
            } catch (_: Exception) {
            }
        }
    }

    fun reportShipDocked() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.reportDocked()
                }
                _shipDockState.value = result
            } catch (_: Exception) {
            }
        }
    }

    fun loadPopupMessages() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.getPopupMessages()
                }
                _popupMessages.value = result
            } catch (_: Exception) {
            }
        }
    }

    fun loadMapList() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.getMapList()
                }
                _mapList.value = result
            } catch (_: Exception) {
            }
        }
    }
}
