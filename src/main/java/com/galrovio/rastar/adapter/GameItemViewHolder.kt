/*
 * Fills one game row from a RecommendGame: icon with rounded corners, name, description rendered
 * from HTML, an optional download-finish reward, package size, the download state button, and a
 * tap that opens the game detail route. The reward TextView's tag records which game id the row
 * currently shows. The state button's listener checks that tag, so it refreshes the reward only
 * while the row still belongs to the same game. Reward visibility is recomputed from
 * GameManager2.refreshGameLocalState after each state change.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.item_game_centre.view.*

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.getString
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.view.button.GameStateButton2
import app.context.dipToPx
import app.context.fromHtml

class GameItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindData(game: RecommendGame) {
        val cornerRadius = itemView.context.dipToPx(12)
        val gameIcon = itemView.findViewById<ColorfulImageView>(R.id.game_icon)
        gameIcon.load(game.icon, R.drawable.icon_game_default, roundedCorner = cornerRadius)
        val gameName = itemView.findViewById<TextView>(R.id.game_name)
        gameName.text = game.name
        val gameDes = itemView.findViewById<TextView>(R.id.game_des)
        gameDes.text = game.description.fromHtml(true)

        val rewardGroup = itemView.findViewById<Group>(R.id.reward_group)
        // The reward group shows only when a reward string exists and the claim state is exactly
        // false, so a null state hides it just like true does.
        rewardGroup.setVisible(game.downloadFinishReward.isNotEmpty() &&
                game.downloadFinishRewardState == false)
        // The tag is rewritten on every bind, so it always holds the id of the game this row
        // currently displays; onStateChanged compares against it.
        itemView.findViewById<TextView>(R.id.game_reward).tag = game.id
        // The text is set only for an unclaimed reward; otherwise the old text is left in place,
        // but the group is hidden in that case anyway.
        if (game.downloadFinishRewardState == false) {
            itemView.findViewById<TextView>(R.id.game_reward).text =
                    itemView.getString(R.string.JS_Get_Download_Reward, game.downloadFinishReward)
        }

        val gameButton = itemView.findViewById<GameStateButton2>(R.id.download_bt)
        gameButton.bindGameInfo(game)
        gameButton.addInfoListener(object : GameStateButton2.InfoListener {
            override fun onStateChanged(state: Int) {
                // the holder may have been rebound to another game meanwhile
                val oldTag = itemView.findViewById<TextView>(R.id.game_reward).tag as Int
                // If the row was rebound, say from game 7 to game 9, a late callback from game 7
                // sees tag 9 and does nothing.
                if (game.id == oldTag) {
                    // A null result leaves the row unchanged; otherwise visibility uses this
                    // game's reward string with the freshly loaded claim state.
                    GameManager2.refreshGameLocalState(game.id).let { latestGame ->
                        if (latestGame != null) {
                            val rewardGroup = itemView.findViewById<Group>(R.id.reward_group)
                            rewardGroup.setVisible(game.downloadFinishReward.isNotEmpty() &&
                                    latestGame.downloadFinishRewardState == false)
                            if (latestGame.downloadFinishRewardState == false) {
                                itemView.findViewById<TextView>(R.id.game_reward).text =
                                        itemView.getString(R.string.JS_Get_Download_Reward,
                                                game.downloadFinishReward)
                            }
                        }
                    }
                }
            }

            override fun onProgressChanged(sizeRatio: String, speedStr: String) {
            }

        })

        itemView.setOnClick {
            Router.navigate("/game/detail") {
                withInt("gameId", game.id)
            }
        }
        // A size of zero or less hides the size label, so rows without a known size show nothing
        // rather than a zero.
        if (game.packageSize > 0) {
            itemView.findViewById<TextView>(R.id.game_size).setVisible(true)
            itemView.findViewById<TextView>(R.id.game_size).text = itemView.resources.getString(R.string.JS_Size, game.packageSize)
        } else {
            itemView.findViewById<TextView>(R.id.game_size).setVisible(false)
        }
    }
}
