/*
 * Saves the chosen avatar number through the remote user data source on the IO dispatcher. It
 * reports progress through the base view model's state: LOADING first, then SUCCESS, or ERROR
 * after a toast if the save throws.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserAvatarViewModel: BaseViewModel() {

    val avatarList = PageLiveData<Any>()

    fun saveAvatar(avatar: Int) {
        // The state is set before launching, so observers see LOADING before the coroutine starts.
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    UserRemoteDataSource.saveAvatar(avatar)
                }
                setState(State.SUCCESS)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setState(State.ERROR)
            }
        }
    }
}
