package lib.shared.game.report

import com.galrovio.common.utils.Slog

/** Game red-dot and action reports. No analytics server here: they go to the app log. */
object GameReporter {
    fun trackRedDot(type: String) = Slog.debug("track", "trackRedDot($type)")
    fun trackGameAction(gameId: Int, action: String) = Slog.debug("track", "trackGameAction($gameId, $action)")
}
