/*
 * Lists HotTopic entries as an icon, name and checked flag, and limits how many can be picked.
 * Each bind hands the holder a check that runs at tap time against the adapter's current items.
 * Only if that check passes does itemClick get the bound position and topic, and the caller does
 * the actual selecting.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.HotTopic
import com.galrovio.rastar.extensions.load
import kotlinx.android.synthetic.main.item_select_topic.view.*

class SelectTopicAdapter(val itemClick: (Int, HotTopic) -> Unit) :
    BaseListAdapter<HotTopic, SelectTopicAdapter.SelectTopicItem>() {

    override fun areItemsTheSame2(oldItem: HotTopic, newItem: HotTopic) = oldItem.moduleId == newItem.moduleId
    override fun areContentsTheSame2(oldItem: HotTopic, newItem: HotTopic) = oldItem == newItem

    override fun createDataViewHolder(parent: ViewGroup): SelectTopicItem =
        SelectTopicItem(parent.inflate(R.layout.item_select_topic), itemClick)

    override fun bindDataViewHolder(holder: SelectTopicItem, position: Int) {
        val data = getItem(position)
        // With four selected, a fifth can still be picked, since 4 is not more than 4; with five
        // selected, a sixth shows the tip and is refused. Deselecting is never blocked.
        holder.bindData(position, data) {
            // An unselected topic is not selectable once more than four are selected
            if (!data.selected && getItems().filter { it.selected }.size > 4) {
                AppToast.showNeutralToast(R.string.add_topic_tip)
                return@bindData false
            }
            return@bindData true
        }
    }

    // Reports diffing as switched off to the base adapter.
    override fun isDiffEnabled(): Boolean = false

    class SelectTopicItem(itemView: View, val itemClick: (Int, HotTopic) -> Unit) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(position: Int, data: HotTopic, selectable: () -> Boolean) {
            // The corner radius comes from a dimension resource, converted to pixels.
            itemView.topic_icon.load(
                data.moduleIcon,
                roundedCorner = itemView.resources.getDimensionPixelSize(R.dimen.spacing_6dp_)
            )
            itemView.topic_name.text = data.moduleName
            itemView.selected_flag.isChecked = data.selected

            itemView.setOnClickListener {
                if (!selectable()) return@setOnClickListener
                itemClick(position, data)
            }
        }
    }
}
