/*
 * Binds GameRights items into full-width cards whose inner container keeps a 164:343 ratio, and
 * passes clicks to the receiveClick callback given at construction. Diffing treats items with the
 * same id as the same item and uses full equality to decide whether the content changed. One
 * displayMode value is set through submitRights together with the list and is handed to every
 * holder as it binds.
 */
package com.galrovio.rastar.adapter

import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GameRights

class GameAllRightsAdapter(val receiveClick: (Int) -> Unit) : BaseListAdapter<GameRights, GameRightsViewHolder>() {
    /**
     * Shared by all rows and read on each bind; it starts at 0.
     */
    var displayMode = 0

    override fun areItemsTheSame2(oldItem: GameRights, newItem: GameRights): Boolean {
        // Rows with the same id count as the same item even if other fields differ.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(oldItem: GameRights, newItem: GameRights): Boolean {
        // Uses GameRights equals, so any difference it finds rebinds that row in place.
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): GameRightsViewHolder {
        val view = parent.inflate(R.layout.item_rights_all_mine)
        (view.layoutParams as RecyclerView.LayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = this
        }

        view.findViewById<ConstraintLayout>(R.id.rights_container).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                // Holds the container at 164:343 proportions while its width matches the parent.
                dimensionRatio = "w,164:343"
                width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams = this
            }
        }

        return GameRightsViewHolder(true, view, receiveClick)
    }

    fun submitRights(childList: List<GameRights>, displayMode: Int) {
        // Stored before submitList so that the binds this submission causes read the new mode.
        this.displayMode = displayMode
        submitList(childList)
    }

    override fun bindDataViewHolder(holder: GameRightsViewHolder, position: Int) {
        holder.bindData(displayMode, getItems()[position])
    }
}
