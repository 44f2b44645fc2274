/*
 * Debug-logs a fixed failure message and drops the exception's details.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

internal object AddToMyRepositoryFailureLogger :(Exception)->Unit{
	override fun invoke(ex: Exception) {
		Slog.debug("add my game failure")
	}
}
