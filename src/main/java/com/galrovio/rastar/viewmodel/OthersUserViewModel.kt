/*
 * Loads another user's profile into observable LiveData and lets the screen block, unblock or send
 * feedback about that user. Each action runs its UserRemoteDataSource call on the IO dispatcher
 * inside viewModelScope, then updates state back on the main thread. Block and unblock raise the
 * loading flag before the request and clear it on success or failure. On success they re-fetch the
 * profile, so observers of user see the changed status. Failures of these actions are reported
 * through ErrorUtils.toast.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.error.ErrorUtils
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.data.body.FeedbackBody
import com.galrovio.rastar.data.model.SimpleUser
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OthersUserViewModel: BaseViewModel() {

    /**
     * Written only after a successful fetch, on the main thread, and exposed read-only through
     * user.
     */
    private val mutableUser = MutableLiveData<SimpleUser>()
    val user: LiveData<SimpleUser> = mutableUser


    /**
     * On any exception the previous value stays in place and no error is shown.
     */
    fun getUserInfo(userId: Long) {
        viewModelScope.launch {
            try {
                val data = withContext(Dispatchers.IO) {
                    return@withContext UserRemoteDataSource.getSimpleUserInfo(userId)
                }
                mutableUser.value = data
            } catch (e: Exception) {
                // failures are ignored silently here
            }
        }
    }

    fun cancelBlackUser(userId: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    return@withContext UserRemoteDataSource.cancelBlackUser(userId)
                }
                setLoading(false)
                // Starts a separate coroutine, so the toast below appears without waiting for the
                // refreshed profile.
                getUserInfo(userId)
                AppToast.showNeutralToast(R.string.cancel_black_list_success)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

    fun blackUser(userId: Long) {
        setLoading(true)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    return@withContext UserRemoteDataSource.blackUser(userId)
                }
                setLoading(false)
                getUserInfo(userId)
                AppToast.showNeutralToast(R.string.black_list_success)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                setLoading(false)
            }
        }
    }

    /**
     * Reports the outcome through setState with SUCCESS or ERROR, not through a toast on success.
     */
    fun submitFeedback(feedbackBody: FeedbackBody) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Hops to the main thread to raise the loading flag because this block runs on
                    // IO. GlobalScope launches are not cancelled with the ViewModel.
                    GlobalScope.launch(Dispatchers.Main) {
                        setLoading(true)
                    }
                    UserRemoteDataSource.userFeedback(feedbackBody)
                }
                setLoading(false)
                GlobalScope.launch(Dispatchers.Main) {
                    setState(com.galrovio.common.data.ui.State.SUCCESS)
                }
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                GlobalScope.launch(Dispatchers.Main) {
                    setLoading(false)
                    setState(com.galrovio.common.data.ui.State.ERROR)
                }
            }
        }
    }
}
