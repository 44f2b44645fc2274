/*
 * Asks the remote data source for upgrade information on the IO dispatcher. The returned model is
 * published through upgradeData.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.UpgradeModel
import com.galrovio.rastar.repository.AppRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VersionUpdateViewModel: ViewModel() {

    /**
     * Stays unset while every check fails, so observers receive nothing instead of an error.
     */
    private val state = MutableLiveData<UpgradeModel>()
    val upgradeData: LiveData<UpgradeModel> = state

    fun checkUpdate() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    AppRemoteDataSource.checkUpdate()
                }
                // This runs after withContext returns to the view model scope's main dispatcher,
                // so value can be assigned directly.
                state.value = data
            } catch (e: Exception) {
                // Failed update checks are ignored silently
            }
        }
    }
}
