/*
 * A function object that ignores the exception's details and shows the fixed notify-settings
 * failure toast. Its type matches the onError parameter of the notify-settings request.
 */
package com.galrovio.rastar.global

import com.galrovio.common.extensions.AppToast
import com.galrovio.rastar.R

internal object UpdateNotifySettingsFailureHandler : (Exception) -> Unit {

    /**
     * Failure toast displayed when request [GlobalDataSource.updateNotifySettingsRequest] failed.
     */
    private fun showFailureToast(ex: Exception) {
        AppToast.showNeutralToast(R.string.notify_settings_updated_failed_message)
    }

    override fun invoke(ex: Exception) {
        showFailureToast(ex)
    }
}
