/*
 * Logs the exception it receives with a pushPostForUser prefix and does nothing else.
 */
package com.galrovio.rastar.global

import com.galrovio.common.utils.Slog

internal object PushPostForUserErrorHandler : (Exception) -> Unit {

    override fun invoke(it: Exception) {
        Slog.error("pushPostForUser : $it")
    }
}
