/*
 * Shows recommended users as avatar items, each with a framed avatar and a selection indicator,
 * and reports taps by list position. The base adapter inflates items through createViewHolder and
 * fills them through bindItemHolder from items.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setSelectedState
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.RecommendUser
import com.galrovio.rastar.view.image.AvatarView

class RecommendUserAvatarAdapter(private val itemClick: (Int) -> Unit) : SimpleBaseListAdapter<RecommendUser,
        RecommendUserAvatarAdapter.RecommendUserHolder>() {

    override fun bindItemHolder(holder: RecommendUserHolder, position: Int) {
        holder.bindData(items[position], position)
    }

    override fun createViewHolder(parent: ViewGroup): RecommendUserHolder {
        return RecommendUserHolder(parent.inflate(R.layout.recommend_user_avatar))
    }

    inner class RecommendUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: RecommendUser, position: Int) {
            // When memberFrame is null, an empty string goes in place of the frame picture.
            itemView.findViewById<AvatarView>(R.id.recommend_user_im)
                .load(data.smallAvatar, data.memberFrame?.pictureFrame ?: "")
            // The listener is replaced on every bind and passes the position given at bind time.
            itemView.onClick { itemClick(position) }
            itemView.findViewById<ImageView>(R.id.recommend_user_indicator).apply {
                // Selection comes only from the model's selected flag, so changing it needs a
                // rebind.
                setSelectedState(data.selected)
            }
        }
    }
}
