package common.kit.app.data.game

/** A game as the game centre (GameCentreActivity) sorts it into tabs; RecommendGame is one. */
interface GameModel {
    fun getStatus(): Int
    fun isAdvanceAvailable(): Boolean
}
