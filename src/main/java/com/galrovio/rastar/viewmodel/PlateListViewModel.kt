/*
 * Loads the plate list from the remote data source and reports progress through BaseViewModel's
 * state: LOADING before the request, then SUCCESS after publishing the page's records, or ERROR on
 * any exception.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.model.PlateItem
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlateListViewModel : BaseViewModel() {
    private val mutablePlateList: MutableLiveData<List<PlateItem>> = MutableLiveData()
    val plateList: LiveData<List<PlateItem>> = mutablePlateList

    fun loadPlateList() {
        // This is set before launching, so observers see LOADING even if the request finishes
        // quickly.
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.getPlateList()
                }
                // Only the page's records are kept.
                mutablePlateList.value = page.records
                setState(State.SUCCESS)
            } catch (e: Exception) {
                // plateList keeps its previous value here.
                setState(State.ERROR)
            }
        }
    }
}
