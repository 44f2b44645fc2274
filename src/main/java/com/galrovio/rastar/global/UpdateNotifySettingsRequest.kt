/*
 * Sends the notify settings value on the IO dispatcher, then refreshes the user info and shows a
 * success toast on the caller's dispatcher.
 */
package com.galrovio.rastar.global

import app.net.error.toast
import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R
import com.galrovio.rastar.repository.UserRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 修改消息通知设置
 * @param settings 消息通知设置
 */
internal suspend fun GlobalDataSource.updateNotifySettingsRequest(showToastOnError: Boolean, onError: ((Exception) -> Unit)? = null, settings: Int) {
    try {
        withContext(Dispatchers.IO) {
            UserRemoteDataSource.updateNotifySettings(settings)
        }
        GlobalDataSource.refreshUserInfo()
        AppToast.showNeutralToast(R.string.notify_settings_updated_success_message)
    } catch (e: Exception) {
        if (showToastOnError) {
            e.toast()
        }
        onError?.invoke(e)
    }
}
