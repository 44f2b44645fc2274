/*
 * Loads the onboarding avatar and recommendation lists from UserRemoteDataSource on the IO
 * dispatcher, tags each entry, then publishes the list through LiveData back on the main thread.
 * The write actions show loading first, call the remote source, then clear loading and report
 * SUCCESS or ERROR through the base class state. All work runs in viewModelScope, so it is
 * cancelled together with the ViewModel.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.common.data.ui.State
import com.galrovio.rastar.data.model.UserGuide
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserGuideViewModel : BaseViewModel() {

    val avatarList: MutableLiveData<MutableList<UserGuide>> = MutableLiveData()
    val recommendList = MutableLiveData<MutableList<UserGuide>>()

    fun loadAvatarList() {
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    UserRemoteDataSource.loadAvatarList().onEach {
                        // Avatar entries get type 0 and recommended entries get type 67, so the
                        // two kinds can be told apart by type alone.
                        it.type = 0
                    }
                }
                // Assigned after withContext returns, so this runs back on viewModelScope's main
                // dispatcher, where setting value directly is allowed.
                avatarList.value = list.toMutableList()
            } catch (exception: Exception) {
                // Load failures only set ERROR, with no toast.
                setState(State.ERROR)
            }
        }
    }

    fun loadRecommendContent() {
        viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    UserRemoteDataSource.loadRecommendList().onEach {
                        it.type = 67
                        // Preselects an entry when either flag is 1; saveRecommendContent later
                        // compares selected against attentionState to decide what changed.
                        it.selected = it.attentionState == 1 || it.autoAttentionState == 1
                    }
                }
                recommendList.value = list.toMutableList()
            } catch (exception: Exception) {
                setState(State.ERROR)
            }
        }
    }

    fun updateUserState() {
        // Loading is set before launch so it shows at once, and both branches clear it again.
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    UserRemoteDataSource.updateUserState()
                }
                setLoading(false)
                setState(State.SUCCESS)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
                setState(State.ERROR)
            }
        }
    }

    fun modifyNickname(nickname: String) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    UserRemoteDataSource.modifyNickname(nickname)
                }
                setLoading(false)
                setState(State.SUCCESS)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
                setState(State.ERROR)
            }
        }
    }

    fun saveAvatar(avatar: Int) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    UserRemoteDataSource.saveDefaultAvatar(avatar)
                }
                setLoading(false)
                setState(State.SUCCESS)
            } catch (exception: Exception) {
                ErrorUtils.toast(exception)
                setLoading(false)
                setState(State.ERROR)
            }
        }
    }

    fun saveRecommendContent(contentList: MutableList<UserGuide>) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val plateIdList = contentList.filter {
                        // Since && binds tighter than ||, an unfollowed entry is followed if it is
                        // selected or auto-attended. For example, attentionState 0, selected false
                        // and autoAttentionState 1 is still followed.
                        it.attentionState == 0 && it.selected || it.attentionState == 0 && it.autoAttentionState == 1
                    }.map {
                        it.id
                    }
                    val disIdList = contentList.filter {
                        // Only followed entries the user deselected are unfollowed; followed
                        // entries that stay selected go in neither list.
                        it.attentionState == 1 && !it.selected
                    }.map { it.id }.toIntArray()
                    UserRemoteDataSource.followPlateList(plateIdList)
                    // Runs only if the follow call returned; if that call throws, no unfollow is
                    // sent and ERROR is set.
                    UserRemoteDataSource.unfollowPlateList(disIdList)
                }
                setLoading(false)
                setState(State.SUCCESS)
            } catch (exception: Exception) {
                setLoading(false)
                setState(State.ERROR)
            }
        }
    }
}
