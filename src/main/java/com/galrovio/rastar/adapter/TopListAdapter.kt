/*
 * Renders the pinned posts list. Each row shows a post title, an optional label tag chosen by the
 * post's labelId, and a divider between rows. The adapter creates holders that carry the
 * sourceType given at construction, and binds each row with its position and the list size.
 * Diffing matches items by postId and compares their contents by equality. Tapping a row records a
 * click with that sourceType and the post id, then routes to the post detail screen.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tracking.AnalyticsTracker
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.TopPostModel
import kotlinx.android.synthetic.main.layout_stickies_item.view.*

class TopListAdapter(private val sourceType: Int) :
    BaseListAdapter<TopPostModel, TopListAdapter.TopItemViewHolder>() {
    // Keeps the adapter's sourceType so the click handler can report it without a reference to the
    // adapter.
    class TopItemViewHolder(itemView: View, val sourceType: Int) :
        RecyclerView.ViewHolder(itemView) {

        fun bindData(data: TopPostModel, position: Int, size: Int) {
            // Hidden first because holders are reused: a row whose labelId is neither 1 nor 2
            // would otherwise keep the tag of the row it last showed.
            itemView.tag_view.setVisible(false)
            with(itemView) {
                when (data.labelId) {
                    1 -> {
                        tag_view.text = itemView.resources.getString(R.string.lab_top)
                        tag_view.setTextColor(resources.getColor(R.color.colorAccent))
                        tag_view.setBackgroundStrokeColor(resources.getColor(R.color.colorAccent))
                        tag_view.setVisible(true)
                    }
                    2 -> {
                        tag_view.text = itemView.resources.getString(R.string.lab_elite)
                        tag_view.setVisible(true)
                        tag_view.setTextColor(resources.getColor(R.color.blue_6198fa))
                        tag_view.setBackgroundStrokeColor(resources.getColor(R.color.blue_6198fa))
                    }
                }
            }
            itemView.post_title.text = data.title
            // Set on each bind so the click uses the postId of the data currently shown in this
            // row.
            itemView.onClick {
                AnalyticsTracker.trackBoardTopClick(sourceType, data.postId)
                Router.instance
                    .navigate("/bbs/post/detail") {
                        withLong("postId", data.postId)
                    }
            }
            // Hides the divider only under the last row: with size 3, position 2 gives 3 != 3,
            // which is false, so the divider is hidden.
            itemView.divider_view.setVisible(position + 1 != size)
        }
    }

    override fun createDataViewHolder(parent: ViewGroup): TopItemViewHolder {
        return TopItemViewHolder(parent.inflate(R.layout.layout_stickies_item), sourceType)
    }

    override fun bindDataViewHolder(holder: TopItemViewHolder, position: Int) {
        holder.bindData(getItem(position), position, items.size)
    }

    // Footer types 2 and 4 get this module's own layouts, and every other type falls back to the
    // base adapter's choice.
    override fun getFooterLayoutRes(type: Int): Int {
        return when (type) {
            2 -> R.layout.footer_load_nothing
            4 -> R.layout.footer_load_error
            else -> super.getFooterLayoutRes(type)
        }
    }

    // Rows count as the same item when their postIds match, even if other fields changed.
    override fun areItemsTheSame2(oldItem: TopPostModel, newItem: TopPostModel): Boolean {
        return oldItem.postId == newItem.postId
    }

    override fun areContentsTheSame2(oldItem: TopPostModel, newItem: TopPostModel): Boolean {
        return oldItem == newItem
    }
}
