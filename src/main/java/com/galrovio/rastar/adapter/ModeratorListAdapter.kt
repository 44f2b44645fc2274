/*
 * Shows a row of moderator avatars followed by one trailing "more" entry. getItemCount adds one
 * slot past the Author items, and getItemViewType marks that slot with type 1 while earlier
 * positions take the base class's type. Author slots are filled through bindItemHolder and
 * ModeratorItemHolder, and createViewHolderForType builds the trailing holder. Taps on an avatar
 * and on the trailing entry both go to the single onMoreClick callback passed to the constructor.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.Author
import com.galrovio.rastar.extensions.load

/**
 * 游戏管理员 item
 */
class ModeratorListAdapter(
    private val onMoreClick: () -> Unit
) : SimpleBaseListAdapter<Author, ModeratorListAdapter.ModeratorItemHolder>() {


    // one extra item at the end for the "more" entry
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With three authors, positions 0 to 2 are avatars and position 3 equals items.size, so it
        // gets type 1.
        if (position == items.size) {
            return 1
        }
        return super.getItemViewType(position)
    }


    override fun createViewHolder(parent: ViewGroup): ModeratorItemHolder {
        return ModeratorItemHolder(parent.inflate(R.layout.item_data_moderator), onMoreClick)
    }


    override fun createViewHolderForType(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType is not checked, so every holder made here is the "more" holder.
        return MoreModeratorItemHolder(parent.inflate(R.layout.item_more_moderator), onMoreClick)
    }

    override fun bindItemHolder(holder: ModeratorItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class ModeratorItemHolder(itemView: View, val onMoreClick: () -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(user: Author) {
            // Tapping an avatar runs the same onMoreClick as the trailing entry; there is no
            // per-author callback.
            itemView.findViewById<ColorfulImageView>(R.id.moderator_icon).onClick {
                onMoreClick.invoke()
            }
            itemView.findViewById<ColorfulImageView>(R.id.moderator_icon).load(
                user.smallAvatar,
                R.drawable.icon_default_avatar, roundedCorner = -1
            )
        }

    }

    class MoreModeratorItemHolder(itemView: View, val onMoreClick: () -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        init {
            // The listener is set once in init because this holder has no item data to bind.
            itemView.findViewById<ColorfulImageView>(R.id.more_moderator).onClick {
                onMoreClick.invoke()
            }

        }

    }
}
