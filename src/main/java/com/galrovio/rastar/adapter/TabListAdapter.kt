/*
 * Lists home filter tabs, putting each TabItem's name and checked state on one tag_text view and
 * reporting taps, with the bound position and item, to the constructor callback. Diffing treats
 * tabs with the same filterId as the same row, and redraws one whenever equals finds a difference.
 * View types 2 and 4 get their own footer layouts; every other type falls back to the base
 * adapter.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.TabItem

class TabListAdapter(
    private val itemClick: (Int, TabItem) -> Unit
) : BaseListAdapter<TabItem, TabListAdapter.TagItemViewHolder>() {
    override fun createDataViewHolder(parent: ViewGroup): TagItemViewHolder {
       return TagItemViewHolder(parent.inflate(R.layout.item_home_tabs), itemClick)
    }

    override fun bindDataViewHolder(holder: TagItemViewHolder, position: Int) {
        holder.bindData(position, getItems()[position])
    }

    override fun getFooterLayoutRes(viewType: Int): Int {
        // horizontal footer layouts for view types 2 and 4
        return when(viewType){
            2 -> R.layout.no_data_item2
            4 -> R.layout.error_item2
            else -> super.getFooterLayoutRes(viewType)
        }
    }

    override fun areItemsTheSame2(oldItem: TabItem, newItem: TabItem): Boolean {
        return oldItem.filterId == newItem.filterId
    }

    override fun areContentsTheSame2(oldItem: TabItem, newItem: TabItem) = oldItem == newItem


    class TagItemViewHolder(
        itemView: View,
        private val itemClick: (Int, TabItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
            position: Int,
            data: TabItem
        ) {
            itemView.findViewById<TextView>(R.id.tag_text).text = data.name
            // Same view as the line above, looked up as a ColorfulTextView so its checked state
            // can be set.
            itemView.findViewById<ColorfulTextView>(R.id.tag_text).isChecked = data.checked
            // The callback receives the position from this bind, not a fresh lookup at click time.
            itemView.onClick { itemClick(position, data) }
        }
    }
}
