/*
 * Lists players with avatar, level, nickname and medal, and opens the user info route with the
 * player's id as roleId on click. Avatars load through Glide as circle-cropped images with a
 * default placeholder.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galrovio.common.extensions.inflate
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.QualityPlayer
import com.galrovio.common.extensions.setOnClickAction
import kotlinx.android.synthetic.main.item_quality_player.view.*

class QualityPlayerAdapter : SimpleBaseListAdapter<QualityPlayer, QualityPlayerAdapter.QualityPlayerItemHolder>() {

    override fun createViewHolder(parent: ViewGroup): QualityPlayerItemHolder {
        return QualityPlayerItemHolder(parent.inflate(R.layout.item_quality_player))
    }

    override fun bindItemHolder(holder: QualityPlayerItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class QualityPlayerItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: QualityPlayer) {
            itemView.run {
                with(user_icon) {
                    val smallAvatar = data.smallAvatar
                    // Clearing the drawable when there is no avatar keeps a recycled holder from
                    // still showing the previous player's image.
                    if (smallAvatar == null) {
                        setImageDrawable(null)
                    } else {
                        val url: Any = smallAvatar.toImageUrl()
                        // Typed as Any so the when below can branch on the view's context; the
                        // FragmentActivity case must stay above the Context case, since an
                        // activity is also a Context and would otherwise skip the lifecycle check.
                        val host: Any = context
                        // No request is made for an activity that is finishing or already destroyed
                        val requestManager = when (host) {
                            is Fragment -> Glide.with(host)
                            is FragmentActivity -> if (!host.isFinishing && !host.isDestroyed) Glide.with(host) else null
                            is Context -> Glide.with(host)
                            else -> null
                        }
                        // With no request manager nothing is loaded, and the image view keeps
                        // whatever it currently shows.
                        requestManager?.load(url)?.let {
                            it.placeholder(R.mipmap.default_avatar)
                            it.transform(CircleCrop())
                            it.into(this)
                        }
                    }
                }
                // The level is inserted into a format string resource rather than shown as a bare
                // number.
                user_level.text = context.getString(R.string.quality_player_level, data.level)
                user_name.text = data.nickName
                setOnClickAction {
                    Router.navigate("/user/info") { withLong("roleId", data.id) }
                }
                medal_icon.showMedal(data.usingMedal)
            }
        }

    }
}
