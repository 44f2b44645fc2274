/*
 * Sends a nickname change to the user remote data source on the IO dispatcher and reports success
 * through a LiveData flag. The work runs in the view model scope, and the result is set only after
 * the request returns without throwing.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galrovio.rastar.repository.UserRemoteDataSource
import app.net.error.ErrorUtils
import library.core.data.source.DataSourceProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyNicknameViewModel : BaseViewModel() {
    private val mutableResult = MutableLiveData<Boolean>()
    val result: LiveData<Boolean> = mutableResult

    fun modifyNickname(nickname: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Reuse the cached data source, creating and caching it on first use
                    var holder = DataSourceProvider.sources[UserRemoteDataSource::class.java]
                    if (holder == null) {
                        holder = DataSourceProvider.Holder(UserRemoteDataSource)
                        DataSourceProvider.sources[UserRemoteDataSource::class.java] = holder
                    }
                    // The cast assumes that whatever holder is stored under this class key wraps a
                    // UserRemoteDataSource.
                    val source = holder.source as UserRemoteDataSource
                    source.modifyNickname(nickname)
                }
                // Only true is ever posted, so observers see no value change on failure.
                mutableResult.value = true
            } catch (e: Exception) {
                // A failure shows a toast instead of updating the result.
                ErrorUtils.toast(e)
            }
        }
    }
}
