/*
 * Binds a WeChat account with the given token on the IO dispatcher, then refreshes cached user
 * info and shows a success toast.
 */
package com.galrovio.rastar.global

import app.net.error.ErrorUtils
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.repository.UserRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun bindWeChatRequest(showError: Boolean = true, onError: ((Exception) -> Unit)? = null, token: String) {
  try {
    withContext(Dispatchers.IO) {
      UserRemoteDataSource.bindWeChat(token)
    }
    GlobalDataSource.refreshUserInfo()
    AppToast.showNeutralToast(R.string.bind_success_message)
  } catch (e: Exception) {
    if (showError) {
      ErrorUtils.toast(e)
    }
    onError?.invoke(e)
  }
}
