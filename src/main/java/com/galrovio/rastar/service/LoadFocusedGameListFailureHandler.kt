/*
 * Turns any exception into a false result for onResult, then logs the exception at debug level.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

class LoadFocusedGameListFailureHandler(
    private val onResult: (Boolean) -> Unit
) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        onResult.invoke(false)
        Slog.debug("loadFocusedGameList failure " + it)
    }
}
