/*
 * Loads box and material data from MaterialRemoteDataSource and exposes it as read-only LiveData.
 * Each public method starts a coroutine in viewModelScope and runs the remote call on
 * Dispatchers.IO. Each returned item becomes a fresh MaterialUiModel filled by copyFrom, and the
 * result is set on the matching LiveData. Every method except getBoxList also asks
 * GlobalDataSource to reload after success. Any exception is shown with ErrorUtils.toast and
 * leaves the LiveData unchanged.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.image.transform.copyFrom
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.body.OpenBoxBody
import com.galrovio.rastar.data.ui.BoxListUIModel
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BoxViewModel : BaseViewModel() {

    /**
     * Both autoInflate and addToOpenList write here, and earlier calls are neither cancelled nor
     * ordered, so whichever call finishes last sets the value.
     */
    private val mutableMaterials = MutableLiveData<List<MaterialUiModel>>()
    val materials: LiveData<List<MaterialUiModel>> = mutableMaterials
    private val mutableBoxList = MutableLiveData<BoxListUIModel>()
    val boxList: LiveData<BoxListUIModel> = mutableBoxList

    private val mutableOpenResult = MutableLiveData<List<MaterialUiModel>>()
    val openResult: LiveData<List<MaterialUiModel>> = mutableOpenResult

    fun openBox(equipInUi: MaterialUiModel) {
        val body = OpenBoxBody(equipInUi.itemId, 1, equipInUi.useId)
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    MaterialRemoteDataSource.openBox(body).map { item ->
                        MaterialUiModel().apply {
                            copyFrom(item)
                        }
                    }
                }
                // Assigning value directly works because withContext has returned to
                // viewModelScope's main dispatcher.
                mutableOpenResult.value = result
                GlobalDataSource.loadIfLoggedIn()
            } catch (e: Exception) {
                ErrorUtils.toast(e)
            }
        }

    }

    fun getBoxList() {
        viewModelScope.launch {
            try {
                val model = withContext(Dispatchers.IO) {
                    MaterialRemoteDataSource.getBoxList()
                }
                // If usingItems is null, the list passed on is null rather than empty, while total
                // is copied as it is.
                mutableBoxList.value = BoxListUIModel(model.total, model.usingItems?.map { item ->
                    MaterialUiModel().apply {
                        copyFrom(item)
                    }
                })
            } catch (e: Exception) {
                ErrorUtils.toast(e)
            }
        }
    }

    fun autoInflate() {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    MaterialRemoteDataSource.autoBoxInflate().map { item ->
                        MaterialUiModel().apply {
                            copyFrom(item)
                        }
                    }
                }
                // Here the global reload is called before materials is updated, whereas openBox
                // sets its result first.
                GlobalDataSource.loadIfLoggedIn()
                mutableMaterials.value = result
            } catch (e: Exception) {
                ErrorUtils.toast(e)
            }
        }

    }

    fun addToOpenList(list: List<OpenBoxBody>) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    // The whole list goes out in one request, and an empty response sets materials
                    // to an empty list.
                    MaterialRemoteDataSource.addToOpenList(list).map { item ->
                        MaterialUiModel().apply {
                            copyFrom(item)
                        }
                    }
                }
                GlobalDataSource.loadIfLoggedIn()
                mutableMaterials.value = result
            } catch (e: Exception) {
                ErrorUtils.toast(e)
            }
        }
    }


}
