/*
 * Lists the background choices for a PK screen as image tiles and marks the selected one with a
 * checked frame and a flag. Tapping a tile's image hands that item to the itemClick callback
 * supplied by the owner. The adapter does not change the selection itself, so the owner has to
 * submit new items with updated select values. Those changes are detected through
 * areContentsTheSame2. The loading-error and no-more footers use layouts specific to this list.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.visible
import app.context.dipToPx
import com.galrovio.common.view.widget.ColorfulView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.PKBackgroundItemData
import com.galrovio.rastar.extensions.load

/**
 * The callback receives the item as it was at the time of the last bind.
 */
class PKBackgroundAdapter(
    val itemClick: (PKBackgroundItemData) -> Unit,
) : BaseListAdapter<PKBackgroundItemData, PKBackgroundAdapter.ViewHolder>() {

    override fun areItemsTheSame2(
        oldItem: PKBackgroundItemData,
        newItem: PKBackgroundItemData,
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame2(
        oldItem: PKBackgroundItemData,
        newItem: PKBackgroundItemData,
    ): Boolean {
        return oldItem == newItem
    }

    /**
     * Footer state 2 shows the loading-error layout and state 4 shows the no-more layout; every
     * other state uses the base adapter's choice.
     */
    override fun getFooterLayoutRes(state: Int): Int {
        return when (state) {
            2 -> R.layout.item_list_loading_error
            4 -> R.layout.item_bg_no_more
            else -> super.getFooterLayoutRes(state)
        }
    }

    override fun createDataViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_pk_background))
    }

    override fun bindDataViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(position, items[position])
    }

    /**
     * Declared inner so the click listener can call the adapter's itemClick.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(position: Int, data: PKBackgroundItemData) {
            val bgView = itemView.findViewById<ColorfulView>(R.id.avatar_bg)
            // The checked frame and the flag both come from the same select value, so they always
            // agree.
            bgView.isChecked = data.select
            val ivSelected = itemView.findViewById<ImageView>(R.id.selected_flag)
            ivSelected.visible(data.select)
            itemView.findViewById<ImageView>(R.id.background_image)
                .load(data.url, itemView.context.dipToPx(9), false)
            // Only the image is clickable, not the whole tile; the listener is replaced on each
            // bind so it never holds the data of an earlier item.
            itemView.findViewById<ImageView>(R.id.background_image).setOnClickListener {
                itemClick(data)
            }
        }
    }
}
