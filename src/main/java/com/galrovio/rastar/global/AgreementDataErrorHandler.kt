/*
 * Error callback that discards the exception, with no toast and no state change.
 */
package com.galrovio.rastar.global

object AgreementDataErrorHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        handleError(it)
    }

    private fun handleError(it: Exception) {
        // no-op
    }
}
