/*
 * Handles a failed addInstalledGame call by queueing the game in installList and logging its id; a
 * non-empty installList blocks the key_scan_state write.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.Slog
import com.galrovio.rastar.data.model.RecommendGame

class LoadInstalledGameFailureHandler(
    private val game: RecommendGame
) : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        GameManager2.installList.add(game)
        Slog.warn("add to myGame${game.id} failure，ex:$e")
    }
}
