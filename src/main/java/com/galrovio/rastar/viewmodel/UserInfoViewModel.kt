/*
 * Sends edited user info to the remote data source on the IO dispatcher. The base class's loading
 * flag is toggled around the call, and the outcome is exposed through the separate loading
 * LiveData.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.rastar.data.body.UserInfoBody
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoViewModel : BaseViewModel() {

    /**
     * Only written on success, where it becomes true. A failed update leaves it at its previous
     * value, so observers should read true as completion, not as work in progress.
     */
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState


    fun updateUser(user: UserInfoBody) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    UserRemoteDataSource.updateUserInfo(user)
                }
                setLoading(false)
                // Signals that the update succeeded
                loadingState.value = true
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                // The error is shown as a toast before the base loading flag is cleared.
                setLoading(false)
            }
        }
    }

}
