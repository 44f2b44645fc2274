/*
 * A function object that answers any exception with the fixed neutral WeChat-unbind-failed toast.
 */
package com.galrovio.rastar.global

import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R

internal object UnBindWeChatFailureHandler : (Exception) -> Unit {

    private fun showFailureToast(ex: Exception) {
        AppToast.showNeutralToast(R.string.unbinding_wechat_failed_message)
    }

    override fun invoke(ex: Exception) {
        showFailureToast(ex)
    }
}
