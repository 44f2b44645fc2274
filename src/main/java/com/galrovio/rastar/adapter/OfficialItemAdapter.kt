/*
 * Shows official posts as a list of rows, each with the post's first image, its title and its
 * creation time, and each row opens that post's detail page when tapped. The base list adapter
 * calls createDataViewHolder to inflate a row and bindDataViewHolder to fill it from items. The
 * two areItemsTheSame2/areContentsTheSame2 checks tell it whether two posts are the same entry and
 * whether that entry's shown data changed.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.clickWithAnalytic
import com.galrovio.common.extensions.inflate
import com.galrovio.common.router.Router
import app.context.dipToPx
import app.context.formatTodayOrDate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.PostOfficial
import com.galrovio.rastar.extensions.load

class OfficialItemAdapter : BaseListAdapter<PostOfficial, OfficialItemAdapter.ItemHolder>() {

    /**
     * Two posts count as the same entry when their ids match, even if other fields differ.
     */
    override fun areItemsTheSame2(oldItem: PostOfficial, newItem: PostOfficial): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Content is compared with the model's equals.
     */
    override fun areContentsTheSame2(oldItem: PostOfficial, newItem: PostOfficial): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): ItemHolder {
        return ItemHolder(parent.inflate(R.layout.item_bbs_official_post))
    }

    override fun bindDataViewHolder(holder: ItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class ItemHolder(itemView: View) : BaseListAdapter.DataViewHolder<PostOfficial>(itemView) {

        fun bindData(data: PostOfficial) {
            val imageView = itemView.findViewById<ImageView>(R.id.image_view)
            // A post with no images passes null as the URL; the 10dp value is converted to pixels
            // before it is handed to load.
            imageView.load(data.images.firstOrNull()?.imgUrl, itemView.context.dipToPx(10), false)
            itemView.findViewById<TextView>(R.id.content_view).text = data.title
            itemView.findViewById<TextView>(R.id.time_view).text = data.createTime.formatTodayOrDate()

            // The click handler is set again on every bind, so a recycled row always opens the
            // post it currently shows.
            itemView.clickWithAnalytic {
                Router.navigate(
                    "/bbs/post/detail"
                ) {
                    withLong("postId", data.id)
                }
            }
        }
    }
}
