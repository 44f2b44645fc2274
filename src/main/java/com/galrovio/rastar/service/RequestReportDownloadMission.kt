/*
 * Reports a download mission for missionGame on the IO dispatcher and logs success under game's
 * id. A failure is toasted when showError is set and is then passed to onError if one is given.
 */
package com.galrovio.rastar.service

import app.net.error.ErrorUtils
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.repository.GameRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend inline fun requestReportDownloadMission(
    showError: Boolean,
    noinline onError: ((Exception) -> Unit)?,
    game: RecommendGame,
    missionGame: RecommendGame
) {
    try {
        withContext(Dispatchers.IO) {
            GameRemoteDataSource.reportDownloadMission(missionGame.id)
        }
        // Logs game.id, not the missionGame id that was reported.
        Slog.info("reportDownloadMission success ${game.id}")
    } catch (e: Exception) {
        if (showError) {
            ErrorUtils.toast(e)
        }
        onError?.invoke(e)
    }
}
