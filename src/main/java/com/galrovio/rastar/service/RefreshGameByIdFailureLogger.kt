/*
 * Logs a failed single-game refresh at debug level, with the exception's text.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

internal object RefreshGameByIdFailureLogger : (Exception) -> Unit {
    override fun invoke(ex: Exception) {
        Slog.debug("refreshGameById failure,ex:$ex")
    }
}
