/*
 * Lists quality posts, each rendered as HTML content with a star rating, and opens the post detail
 * route with the post id on click.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.QualityPost
import com.galrovio.rastar.extensions.setHtml
import com.galrovio.common.extensions.setOnClickAction
import kotlinx.android.synthetic.main.item_quality_post.view.*

class QualityPostListAdapter : SimpleBaseListAdapter<QualityPost, QualityPostListAdapter.QualityPostItemHolder>() {

    override fun createViewHolder(parent: ViewGroup): QualityPostItemHolder {
        return QualityPostItemHolder(parent.inflate(R.layout.item_quality_post))
    }

    override fun bindItemHolder(holder: QualityPostItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    class QualityPostItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: QualityPost) {
            itemView.run {
                content.setHtml(data.content)
                // The stored rating is halved for the bar, so 8 shows as 4 stars and 5 as 2.5;
                // zero or negative ratings show as 0.
                rating_bar.setRating(if (data.rating > 0) data.rating / 2f else 0f)
                setOnClickAction {
                    Router.navigate("/bbs/post/detail") { withLong("postId", data.id) }
                }
            }
        }

    }
}
