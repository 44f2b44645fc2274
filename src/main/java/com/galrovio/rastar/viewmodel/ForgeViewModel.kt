/*
 * Forges equipment from a ForgeBody, or fetches an automatic forge result list, and publishes them
 * as MaterialUiModel data through read-only LiveData. Each call fetches on Dispatchers.IO, calls
 * GlobalDataSource.loadIfLoggedIn back on the main thread, and then sets the value. Any exception
 * is toasted and leaves the published value unchanged.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.image.transform.copyFrom
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.body.ForgeBody
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.MaterialRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgeViewModel : BaseViewModel() {

    private val mutableMaterial = MutableLiveData<MaterialUiModel>()
    val material: LiveData<MaterialUiModel> get() = mutableMaterial

    private val mutableMaterialList = MutableLiveData<List<MaterialUiModel>>()
    val materialList: LiveData<List<MaterialUiModel>> get() = mutableMaterialList

    fun forging(body: ForgeBody) {
        viewModelScope.launch {
            try {
                // Only the request runs off the main thread. The LiveData value is assigned after
                // withContext resumes on viewModelScope's main dispatcher, which setting value
                // requires.
                val item = withContext(Dispatchers.IO) {
                    MaterialRemoteDataSource.synthesisEquip(body)
                }
                GlobalDataSource.loadIfLoggedIn()
                mutableMaterial.value = MaterialUiModel().apply { copyFrom(item) }
            } catch (e: Exception) {
                ErrorUtils.toast(e)
            }
        }
    }

    fun autoInflate() {
        viewModelScope.launch {
            try {
                val models = withContext(Dispatchers.IO) {
                    // Each response item is copied into a new MaterialUiModel inside the IO block,
                    // so the main thread receives a finished list.
                    MaterialRemoteDataSource.autoForgeInflate().map {
                        MaterialUiModel().apply { copyFrom(it) }
                    }
                }
                // Loading is cleared only on the success path.
                setLoading(false)
                GlobalDataSource.loadIfLoggedIn()
                mutableMaterialList.value = models
            } catch (e: Exception) {
                ErrorUtils.toast(e)
            }
        }
    }
}
