/*
 * Drives equip, unequip and part-upgrade actions for the UI: each launches a coroutine in
 * viewModelScope, runs the remote call on the IO dispatcher, and reports the outcome through the
 * loading and state setters inherited from BaseViewModel. Any exception from these calls is caught
 * and shown with ErrorUtils.toast.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PartEquipViewModel : BaseViewModel() {

    /**
     * Delegates to dressUpEquip, so both entry points share one request and state path.
     */
    fun equip(myEquipInUi: MaterialUiModel) {
        dressUpEquip(myEquipInUi)
    }

    fun unload(myEquipInUi: MaterialUiModel) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { MaterialRemoteDataSource.unloadEquip(myEquipInUi.equipId) }
                // Runs only after the remote call returns without throwing, so GlobalDataSource
                // changes only once the server accepted the unload.
                GlobalDataSource.updateMaterialState(myEquipInUi)
                setState(State.SUCCESS)
            } catch (t: Exception) {
                ErrorUtils.toast(t)
                setState(State.ERROR)
            }
        }
    }

    fun dressUpEquip(model: MaterialUiModel) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { MaterialRemoteDataSource.dressEquip(model.equipId) }
                GlobalDataSource.updateMaterialState(model)
                setState(State.SUCCESS)
            } catch (t: Exception) {
                ErrorUtils.toast(t)
                setState(State.ERROR)
            }
        }
    }

    fun upgradePart(partId: Int, list: List<MyEquipItem>) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { MaterialRemoteDataSource.upgradePart(partId, list) }
                setLoading(false)
                setState(State.SUCCESS)
            } catch (t: Exception) {
                ErrorUtils.toast(t)
                // Loading is cleared on both paths, but a failed upgrade shows the toast without
                // setting an ERROR state.
                setLoading(false)
            }
        }
    }
}
