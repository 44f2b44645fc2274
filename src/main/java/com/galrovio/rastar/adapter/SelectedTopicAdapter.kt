package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.ui.TopicVO

/** Topics chosen for a post; the delete button of a row hands its topic to [onRemove]. */
class SelectedTopicAdapter(private val onRemove: (TopicVO) -> Unit) :
    BaseListAdapter<TopicVO, SelectedTopicAdapter.ItemHolder>() {

    // Callers resubmit the same list instance after changing it, which a differ would ignore.
    override fun isDiffEnabled() = false

    override fun areItemsTheSame(oldItem: TopicVO, newItem: TopicVO) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: TopicVO, newItem: TopicVO) = oldItem == newItem

    override fun createViewHolder(viewGroup: ViewGroup) = ItemHolder(viewGroup.inflate(R.layout.selected_topic_item))

    override fun bindDataViewHolder(viewHolder: ItemHolder, position: Int) {
        val topic = getItem(position)
        viewHolder.name.text = topic.name
        viewHolder.delete.setOnClickListener { onRemove(topic) }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.topic_name)
        val delete: View = itemView.findViewById(R.id.delete_btn)
    }
}
