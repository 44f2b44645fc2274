/*
 * Lists selectable tags as ColorfulTextViews and reports each tap to the owner's itemClick with
 * the row position and its tag. The checked look comes only from data.checked in bindData, so a
 * tap changes nothing visible until the owner updates items and the row is bound again.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.TagItem
import com.galrovio.common.extensions.onClick
import com.galrovio.common.view.widget.ColorfulTextView

class TagListAdapter(private val itemClick: (Int, TagItem) -> Unit) :
    BaseListAdapter<TagItem, TagListAdapter.TagItemViewHolder>() {

    override fun areItemsTheSame(oldItem: TagItem, newItem: TagItem): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: TagItem, newItem: TagItem): Boolean {
        return oldItem == newItem
    }

    // Custom footer layouts for view types 2 and 4
    override fun getFooterLayoutId(viewType: Int): Int {
        // View types other than 2 and 4 fall through to the base adapter's footer layout.
        return when (viewType) {
            2 -> 2131558776
            4 -> 2131558562
            else -> super.getFooterLayoutId(viewType)
        }
    }

    override fun createViewHolder(parent: ViewGroup): TagItemViewHolder {
        return TagItemViewHolder(parent.inflate(2131558995), itemClick)
    }

    override fun bindDataViewHolder(holder: TagItemViewHolder, position: Int) {
        // The same position both indexes items and is the value later handed to itemClick.
        holder.bindData(position, items[position])
    }

    class TagItemViewHolder(itemView: View, private val itemClick: (Int, TagItem) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        fun bindData(position: Int, data: TagItem) {
            itemView.findViewById<ColorfulTextView>(R.id.tag_text).text = data.name
            // The checked state is set on every bind so recycled rows never keep another tag's
            // state.
            itemView.findViewById<ColorfulTextView>(R.id.tag_text).isChecked = data.checked
            itemView.onClick {
                itemClick.invoke(position, data)
            }
        }
    }
}
