/*
 * Loads role records in a single request with the argument -1 and appends them to a paged LiveData
 * list, then stops load-more. Failures go to the list's handleError, and the state is set to
 * ERROR.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.viewModelScope
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.model.GameRecordModel
import com.galrovio.rastar.repository.GameRemoteDataSource
import com.galrovio.repository.data.livedata.PageLiveData
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GameRoleViewModel : BaseViewModel() {

    val roleList = PageLiveData<GameRecordModel>()

    fun loadRoleList() {
        // This guard relies on roleList's own loading flag; nothing in this method sets that flag.
        if (roleList.isLoading) return
        setState(State.LOADING)
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    GameRemoteDataSource.getGameRoleList(-1)
                }
                roleList.appendData(list)
                roleList.stopLoadMore()
                setState(State.SUCCESS)
            } catch (e: Exception) {
                roleList.handleError(e)
                setState(State.ERROR)
            }
        }
    }
}
