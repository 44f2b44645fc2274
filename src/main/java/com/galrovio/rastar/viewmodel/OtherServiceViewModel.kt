/*
 * Loads two separate pieces of screen data, a banner list and a gather module, each from its own
 * public method. Each method fetches on the IO dispatcher and publishes the result back on the
 * main thread. Observers see only read-only LiveData views of private mutable holders. The two
 * loads share no state and may be called in any order or repeatedly. A failed request publishes an
 * empty default object rather than leaving the old value or surfacing an error.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.BannerInfos
import com.galrovio.rastar.data.model.GatherModuleModel
import com.galrovio.rastar.repository.MallRemoteDataSource
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OtherServiceViewModel : BaseViewModel() {

    private val bannerInfosData = MutableLiveData<BannerInfos>()
    val banners: LiveData<BannerInfos> = bannerInfosData
    private val gatherModuleData = MutableLiveData<GatherModuleModel>()
    val gatherModule: LiveData<GatherModuleModel> = gatherModuleData

    fun getOtherServiceList() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    MallRemoteDataSource.getBannerInfo(4)
                }
                // After withContext returns, the coroutine is back on viewModelScope's main
                // dispatcher, so setting value directly is allowed here.
                bannerInfosData.value = data
            } catch (e: Exception) {
                // Fall back to an empty banner list on failure
                bannerInfosData.value = BannerInfos()
            }
        }
    }

    fun getGatherData() {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    UserRemoteDataSource.getGatherData()
                }
                gatherModuleData.value = data
            } catch (e: Exception) {
                // Fall back to an empty gather module on failure
                gatherModuleData.value = GatherModuleModel()
            }
        }
    }
}
