/*
 * Tells the wrapped callback that the subscription change failed by passing false, then logs the
 * exception at debug level.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

internal class SubscribedGameFailureHandler(private val callback: (Boolean) -> Unit) : (Exception) -> Unit {
    override fun invoke(ex: Exception) {
        callback(false)
        Slog.debug("modified subscribedGame failure,ex:$ex")
    }
}
