/*
 * Fetches ship exchange page data from GameRemoteDataSource on the IO dispatcher and publishes it
 * on the main thread through exchangeInfo, while loading reports the outcome of an exchange
 * request. Each call starts its own coroutine in viewModelScope, so calls can overlap and
 * whichever finishes last sets the value.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.ExchangePageModel
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShipExchangeViewModel: BaseViewModel() {
    private val exchangeInfoData = MutableLiveData<ExchangePageModel>()
    val exchangeInfo: LiveData<ExchangePageModel> = exchangeInfoData

    private val loadingData = MutableLiveData<Boolean>()

    val loading: LiveData<Boolean> = loadingData

    /**
     * setLoading(false) runs on both success and failure, and on failure the previous exchangeInfo
     * value stays as it was.
     */
    fun refreshExchangeInfo() {
        setLoading(true)
        viewModelScope.launch {
            try {
                val info = withContext(Dispatchers.IO) { GameRemoteDataSource.refreshShipExchangeInfo() }
                exchangeInfoData.value = info
                setLoading(false)
            } catch (e: Exception) { setLoading(false) }
        }
    }

    fun getExchangeInfo() {
        viewModelScope.launch {
            try {
                val info = withContext(Dispatchers.IO) { GameRemoteDataSource.getShipExchangeInfo() }
                exchangeInfoData.value = info
            } catch (e: Exception) {
                // A failed fetch still publishes an empty ExchangePageModel.
                exchangeInfoData.value = ExchangePageModel()
            }
        }
    }

    fun exchange() {
        viewModelScope.launch {
            try {
                // loadingData carries the result here: true once exchangeGoods returns, false if
                // it throws.
                withContext(Dispatchers.IO) { GameRemoteDataSource.exchangeGoods() }
                loadingData.value = true
            } catch (e: Exception) {
                loadingData.value = false
            }
        }
    }
}
