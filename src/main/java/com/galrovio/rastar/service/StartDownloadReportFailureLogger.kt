/*
 * Logs at error level that reporting a game's download failed, naming the game id and the
 * exception.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog

internal class StartDownloadReportFailureLogger(downloading: Boolean, private val gameId: Int) : (Exception) -> Unit {
    override fun invoke(ex: Exception) {
        Slog.error("report game:$gameId download info failure ex:$ex")
    }
}
