/*
 * Fetches one plate's detail from the remote data source and publishes it through read-only
 * LiveData. Set plateId before calling loadPlateDetailInfo, which runs the request on the IO
 * dispatcher inside viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.toast
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.PlateInfo
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlateDetailViewModel : BaseViewModel() {
    private val mutablePlateInfo: MutableLiveData<PlateInfo> = MutableLiveData()
    val plateInfo: LiveData<PlateInfo> = mutablePlateInfo
    /**
     * Defaults to 0 and is read when the request starts.
     */
    var plateId: Int = 0

    fun loadPlateDetailInfo() {
        viewModelScope.launch {
            try {
                val plate = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getPlateDetail(plateId)
                }
                // This runs back on viewModelScope's main dispatcher, so assigning value directly
                // is allowed.
                mutablePlateInfo.value = plate
            } catch (e: Exception) {
                // On failure plateInfo keeps its last value; the error is only toasted and logged.
                e.toast()
                Slog.error("load plate detail info error," + e)
            }
        }
    }
}
