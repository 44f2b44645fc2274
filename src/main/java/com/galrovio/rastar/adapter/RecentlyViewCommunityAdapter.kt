/*
 * Shows a list of communities as rows with an icon and a name, and turns a tap on a row into a
 * router navigation. The base list adapter inflates rows through createViewHolder and fills them
 * from items through bindDataViewHolder. areItemsTheSame and areContentsTheSame tell it which rows
 * match and which need redrawing.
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
import app.image.transform.toImageUrl
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.Community
import com.galrovio.common.extensions.onClick

class RecentlyViewCommunityAdapter : BaseListAdapter<Community, RecentlyViewCommunityAdapter.RVCViewHolder>() {

    /**
     * Identity is the id alone, so a community whose name or icon changed still counts as the same
     * row and is only rebound.
     */
    override fun areItemsTheSame(oldItem: Community, newItem: Community): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Community, newItem: Community): Boolean {
        // Uses Community's equals, so any differing field causes that row to be rebound.
        return oldItem == newItem
    }

    override fun createViewHolder(parent: ViewGroup): RVCViewHolder {
        return RVCViewHolder(parent.inflate(2131558840))
    }

    override fun bindDataViewHolder(holder: RVCViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    class RVCViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(community: Community) {
            val iconView = itemView.findViewById<ImageView>(R.id.game_icon)
            val icon = community.icon
            // Clearing the drawable matters for recycled rows: without it, a community with no
            // icon would show the previous occupant's icon.
            if (icon == null) {
                iconView.setImageDrawable(null)
            } else {
                val url = icon.toImageUrl()
                // Skip loading when the hosting activity is already going away
                val host: Any = iconView.context
                // A null request manager means nothing is loaded and the view keeps its current
                // drawable.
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
            itemView.findViewById<TextView>(R.id.game_name).text = community.name
            itemView.onClick {
                // Game-attached communities open the game detail with gameId; the others open the
                // board page with the community's own id as plateId.
                if (community.isAttachGame) {
                    Router.navigate("/game/detail") {
                        withInt("gameId", community.gameId)
                    }
                } else {
                    Router.navigate("/bbs/plate/detail") {
                        withInt("plateId", community.id)
                    }
                }
            }
        }
    }
}
