/*
 * Fetches the rights description for one user level on the IO dispatcher and publishes it through
 * the read-only rightsData. Callers set userLevel first, then call getUserLevelInfoData.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.data.model.VipRightIntroduceModel
import com.galrovio.rastar.repository.MembersDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DescriptionOfRightsViewModel : BaseViewModel() {
    private val mutableRightsData = MutableLiveData<VipRightIntroduceModel>()
    val rightsData: LiveData<VipRightIntroduceModel> = mutableRightsData

    /**
     * Passed unchanged to the data source, so -1 is sent unless a caller sets a level first.
     */
    var userLevel = -1

    fun getUserLevelInfoData() {
        viewModelScope.launch {
            try {
                val responseData = withContext(Dispatchers.IO) {
                    MembersDataSource.getDescriptionOfRights(userLevel)
                }
                // Setting value directly works here because viewModelScope resumes on the main
                // dispatcher after withContext returns.
                mutableRightsData.value = responseData
            } catch (e: Exception) {
                // Failures are silently ignored: no error display and no error callback.
            }
        }
    }
}
