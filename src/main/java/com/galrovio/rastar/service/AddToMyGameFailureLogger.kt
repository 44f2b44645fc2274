/*
 * Logs a fixed debug message for a failed add and ignores the exception.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

internal object AddToMyGameFailureLogger {
    fun logFailure(@Suppress("UNUSED_PARAMETER") _e: Exception) {
        Slog.debug("add to myGame failure")
    }
}
