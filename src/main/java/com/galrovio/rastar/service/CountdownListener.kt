/*
 * When a recommended game's countdown finishes, asks GameManager2 to refresh that game by its id.
 */
package com.galrovio.rastar.service

import com.galrovio.common.utils.CountdownHandler
import com.galrovio.rastar.data.model.RecommendGame

internal class CountdownListener(private val game: RecommendGame) : CountdownHandler.EmptyTickListener() {
    override fun onFinish() {
        GameManager2.refreshGameById(game.id)
    }
}
