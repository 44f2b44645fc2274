/*
 * Lists TopicVO entries as a name plus a checked flag and turns taps into positions. The adapter
 * keeps no selection state: itemClick receives the holder's current position and the caller
 * changes the list, which the base adapter then compares by id and by equality.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.TopicVO
import kotlinx.android.synthetic.main.item_select_category.view.*

class SelectCategoryAdapter(val itemClick: (Int) -> Unit) :
    BaseListAdapter<TopicVO, SelectCategoryAdapter.SelectTopicItem>() {

    // Footer types 2 and 4 get their own layouts; any other type defers to the base adapter.
    override fun getFooterLayoutRes(type: Int): Int = when (type) {
        2 -> R.layout.layout_add_article_btn
        4 -> R.layout.layout_no_more_topic
        else -> super.getFooterLayoutRes(type)
    }

    override fun areItemsTheSame2(oldItem: TopicVO, newItem: TopicVO) = oldItem.id == newItem.id
    override fun areContentsTheSame2(oldItem: TopicVO, newItem: TopicVO) = oldItem == newItem

    override fun createDataViewHolder(parent: ViewGroup): SelectTopicItem =
        SelectTopicItem(parent.inflate(R.layout.item_select_category), itemClick)

    override fun bindDataViewHolder(holder: SelectTopicItem, position: Int) {
        val data = getItem(position)
        holder.bindData(position, data)
    }

    class SelectTopicItem(itemView: View, val itemClick: (Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(position: Int, data: TopicVO) {
            itemView.category_name.text = data.name
            itemView.selected_flag.isChecked = data.selected

            // The click reports the holder's current adapter position, not the item itself.
            itemView.setOnClick {
                // NO_POSITION comes back while the holder is detached or its item is pending
                // removal, so such taps are dropped rather than passed on as -1.
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) itemClick(current)
            }
        }
    }
}
