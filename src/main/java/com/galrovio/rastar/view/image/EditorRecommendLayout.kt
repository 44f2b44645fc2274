/*
 * Shows one recommended game as a card, with its icon, name and background image plus a
 * GameStateButton, all bound from a RecommendGame by setGameData. The stored game also drives taps
 * on the card, which open either the game detail route or the plate detail route, depending on the
 * button's state.
 */
package com.galrovio.rastar.view.image

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulConstraintLayout
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.view.button.GameStateButton
import app.context.dipToPx

class EditorRecommendLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?) : ColorfulConstraintLayout(context, attrs) {
    private val gameBg: ImageView
    private val gameIcon: ImageView
    private val gameName: TextView
    private val gameDownloadBt: GameStateButton

    /**
     * Null until setGameData runs, so taps before then do nothing.
     */
    private var gameInfo: RecommendGame? = null

    init {
        inflate(R.layout.layout_editor_recommend, true)

        gameBg = findViewById(R.id.editor_recommend_game_bg)
        gameIcon = findViewById(R.id.editor_recommend_game_icon)
        gameName = findViewById(R.id.editor_recommend_name)
        gameDownloadBt = findViewById(R.id.strategy_search_download)

        // Set on the whole layout, so a tap anywhere on the card reaches onGameClick.
        onClick { onGameClick() }
    }

    private fun onGameClick() {
        gameInfo?.let {
            // The button's isNeedDownload result chooses the route, with gameId or moduleId as the
            // parameter.
            if (gameDownloadBt.isNeedDownload()) {
                Router.instance.navigate("/game/detail") {
                    withInt("gameId", it.id)
                }
            } else {
                Router.instance.navigate("/bbs/plate/detail") {
                    withInt("plateId", it.moduleId)
                }
            }
        }
    }

    /**
     * Clears only the visible content; gameInfo and the button keep the last game, so a tap still
     * navigates to it.
     */
    fun empty() {
        gameIcon.setImageDrawable(null)
        gameName.text = ""
        gameBg.setImageDrawable(null)
    }

    fun setGameData(game: RecommendGame) {
        gameInfo = game

        // The icon has a 12 dp corner radius and the background 10 dp, both converted to pixels
        // for this context.
        gameIcon.load(game.icon, roundedCorner = context.dipToPx(12))
        gameName.text = game.name
        gameBg.load(game.primaryImg, roundedCorner = context.dipToPx(10))

        gameDownloadBt.setGameInfo(game)
    }
}
