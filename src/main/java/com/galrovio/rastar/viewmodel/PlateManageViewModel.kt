/*
 * Loads game modules into a paged LiveData through BaseViewModel's getDataList, requesting pages
 * of 100 at the page number that moduleList tracks.
 */
package com.galrovio.rastar.viewmodel

import com.galrovio.rastar.data.model.GameModule
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel

class PlateManageViewModel : BaseViewModel() {
    val moduleList = PageLiveData<GameModule>()

    fun loadPlateModules() {
        getDataList(moduleList, true) {
            BBSRemoteDataSource.getAllGameModuleList(
                moduleList.page, 100
            )
        }
    }
}
