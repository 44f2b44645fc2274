/*
 * Unbinds WeChat on the IO dispatcher, then refreshes the user info and shows a success toast back
 * on the caller's dispatcher.
 */
package com.galrovio.rastar.global

import app.net.error.toast
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.WechatUserInfo
import com.galrovio.rastar.repository.UserRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 解绑微信
 */
internal suspend fun GlobalDataSource.unBindWeChatRequest(showToastOnError: Boolean, onError: ((Exception) -> Unit)? = null, info: WechatUserInfo) {
    try {
        withContext(Dispatchers.IO) {
            UserRemoteDataSource.unBindWeChat(info)
        }
        GlobalDataSource.refreshUserInfo()
        AppToast.showNeutralToast(R.string.unbinding_wechat_success_message)
    } catch (e: Exception) {
        if (showToastOnError) {
            e.toast()
        }
        onError?.invoke(e)
    }
}
