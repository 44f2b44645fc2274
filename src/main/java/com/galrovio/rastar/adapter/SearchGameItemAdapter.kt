/*
 * Lists recommended games found by search as rows with an icon, a name, an HTML description and a
 * GameStateButton, and routes taps on a row. The base list adapter inflates rows through
 * createViewHolder and fills them from items through bindDataViewHolder. The click handler chooses
 * its route by asking the row's GameStateButton, so the button must be given its game in bindData
 * before any tap.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.galrovio.common.extensions.inflate
import com.galrovio.common.router.Router
import app.context.fromHtml
import app.image.transform.toImageUrl
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendGame
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.view.button.GameStateButton

class SearchGameItemAdapter : BaseListAdapter<RecommendGame, SearchGameItemAdapter.GameItemViewHolder>() {

    /**
     * Rows match by game id, so edits to other fields rebind the row in place rather than
     * replacing it.
     */
    override fun areItemsTheSame(oldItem: RecommendGame, newItem: RecommendGame): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: RecommendGame, newItem: RecommendGame): Boolean {
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): GameItemViewHolder {
        return GameItemViewHolder(parent.inflate(2131558854))
    }

    override fun bindDataViewHolder(holder: GameItemViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    class GameItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: RecommendGame) {
            val iconView = itemView.findViewById<ImageView>(R.id.game_icon)
            val icon = data.icon
            // Without this reset, a recycled row would keep the icon of the game it showed before.
            if (icon == null) {
                iconView.setImageDrawable(null)
            } else {
                val url = icon.toImageUrl()
                // Skip loading when the hosting activity is already going away
                val host: Any = iconView.context
                val requestManager = when (host) {
                    is Fragment -> Glide.with(host)
                    is FragmentActivity -> if (!host.isFinishing && !host.isDestroyed) Glide.with(host) else null
                    is Context -> Glide.with(host)
                    else -> null
                }
                requestManager?.load(url as Any)?.apply {
                    placeholder(R.drawable.ic_list_placeholder)
                    into(iconView)
                }
            }
            itemView.findViewById<TextView>(R.id.game_name).text = data.name
            // The description is parsed as HTML, so markup in it is rendered rather than shown as
            // raw text.
            itemView.findViewById<TextView>(R.id.game_des).text = data.description.fromHtml(true)
            // The button receives the whole game here, and the click handler below reads its state
            // back, so this call must run on every bind.
            itemView.findViewById<GameStateButton>(R.id.download_bt).setGameInfo(data)
            itemView.onClick {
                // The route is chosen when the row is tapped, from the button's state at that
                // moment. When a download is needed, the game detail opens with the game id.
                // Otherwise the board page opens with moduleId, not the game id.
                if (itemView.findViewById<GameStateButton>(R.id.download_bt).isNeedDownload()) {
                    Router.navigate("/game/detail") { withInt("gameId", data.id) }
                } else {
                    Router.navigate("/bbs/plate/detail") { withInt("plateId", data.moduleId) }
                }
            }
        }
    }
}
