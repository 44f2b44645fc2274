/*
 * Logs a failed download-reward request and its exception at debug level.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

private object LaunchAppDownloadRewardFailureLogger :(Exception)->Unit{
    override fun invoke(ex: Exception) {
        Slog.debug("getDownloadReward failure,e:$ex ")
    }
}
