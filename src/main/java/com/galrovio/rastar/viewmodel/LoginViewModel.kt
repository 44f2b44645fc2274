/*
 * Runs the login flows (WeChat code, account, phone) and verification-code requests for the UI.
 * Each public method launches a coroutine in viewModelScope, makes the remote call on
 * Dispatchers.IO, then resumes on the main thread to update state. Every successful login that
 * returns a result goes through handleLoginResult, which stores the session, starts the global
 * data load and posts an event. Every login failure calls AccountManager.logout; errors are shown
 * as toasts or sent through messageLiveData. Verification-code results and errors both go to
 * riskInfoLiveData.
 */
package com.galrovio.rastar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.EventPoster
import app.net.error.ErrorUtils
import com.galrovio.common.router.Router
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.LoginResult
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.model.RiskInfoModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.repository.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class LoginViewModel : BaseViewModel() {
    /**
     * Only phoneLogin failures write this. Assigning value directly works because the coroutine is
     * back on the main thread after withContext.
     */
    private val mutableMessage = MutableLiveData<String?>()
    val messageLiveData: LiveData<String?> = mutableMessage
    private val mutableRiskInfo = MutableLiveData<RiskInfoModel>()
    val riskInfoLiveData: LiveData<RiskInfoModel> = mutableRiskInfo

    fun weChatLogin(code: String) {
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { UserRemoteDataSource.weChatLogin(code) }

                if (result.token == null) {
                    // No account bound to this WeChat user yet: continue with phone login
                    Router.navigate("/account/phone/login") {
                        withInt("layout_status", 3)
                        withParcelable("wechat_login_data", result.wechatUserInfo)
                    }
                } else {
                    // Only a non-null token reaches handleLoginResult; the null case never touches
                    // the stored session.
                    handleLoginResult(result.token)
                }
            } catch (e: Exception) {
                // Any exception from the call or from handleLoginResult ends here, so a
                // half-finished login is followed by logout.
                ErrorUtils.toast(e)
                AccountManager.logout()
            }
        }
    }

    fun accountLogin(phoneLoginDto: PhoneLoginDto) {
        viewModelScope.launch {
            try {
                val loginResult = withContext(Dispatchers.IO) { UserRemoteDataSource.accountLogin(phoneLoginDto) }

                handleLoginResult(loginResult)
            } catch (e: Exception) {
                ErrorUtils.toast(e)
                AccountManager.logout()
            }
        }
    }

    /**
     * The session is stored before GlobalDataSource.loadIfLoggedIn() and the event post run.
     */
    private fun handleLoginResult(loginResult: LoginResult) {
        AccountManager.loggedIn = loginResult.newUser
        AccountManager.saveToken(loginResult.token)
        GlobalDataSource.loadIfLoggedIn()
        EventPoster.post(35, true)
    }

    fun phoneLogin(phoneLoginDto: PhoneLoginDto) {
        viewModelScope.launch {
            try {
                val loginResult = withContext(Dispatchers.IO) { UserRemoteDataSource.phoneLogin(phoneLoginDto) }

                handleLoginResult(loginResult)
            } catch (e: Exception) {
                AccountManager.logout()
                // When the request carries WeChat user info, the raw exception message goes to
                // observers instead of a toast.
                if (phoneLoginDto.wechatUserInfo != null) {
                    mutableMessage.value = e.message
                } else {
                    // Without WeChat info, observers get an empty string and the error is shown as
                    // a toast.
                    mutableMessage.value = ""
                    ErrorUtils.toast(e)
                }
            }
        }
    }

    fun sendVerificationCode(phoneNo: String) {
        viewModelScope.launch {
            try {
                val riskInfo = withContext(Dispatchers.IO) { UserRemoteDataSource.sendVerificationCode(phoneNo) }

                mutableRiskInfo.value = riskInfo
            } catch (e: Exception) {
                // A failure is wrapped in a RiskInfoModel holding the exception message, or an
                // empty string if there is none, so one observer handles both outcomes. Unlike the
                // login methods, no logout happens here.
                mutableRiskInfo.value = RiskInfoModel(e.message ?: "", -1)
            }
        }
    }
}
