/*
 * Callback that writes a failed addToMyFocus call, with its exception, to the debug log.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

internal object AddToMyFocusFailureLogger : (java.lang.Exception) -> Unit{
    override fun invoke(ex: java.lang.Exception) {
        Slog.debug("addToMyFocus failure,ex:$ex")
    }
}
