/*
 * Logs a failed download-mission report at info level, tagged with the game's id and the
 * exception.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.RecommendGame

private class LaunchAppReportMissionFailureLogger (val game : RecommendGame):(Exception)->Unit{
    override fun invoke(ex: java.lang.Exception) {
        Slog.info("reportDownloadMission failure ${game.id}, e $ex")
    }
}
