/*
 * Shows a list of tag rows, each with an optional icon and a name, and sends a tap to one of two
 * routes depending on the tag's type. The adapter only inflates rows and hands each holder its
 * item plus the adapter-wide plateId. The holder then decides the icon visibility and builds the
 * click target from that data.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.TagTypeModel
import com.galrovio.rastar.extensions.load
import kotlinx.android.synthetic.main.item_post_tag.view.*

class PostTagListAdapter(val plateId: Int,
                         val moduleName: String) : SimpleBaseListAdapter<TagTypeModel, PostTagListAdapter.PostTagHolder>() {

    override fun createViewHolder(parent: ViewGroup): PostTagHolder {
        return PostTagHolder(parent.inflate(R.layout.item_post_tag))
    }

    override fun bindItemHolder(holder: PostTagHolder, position: Int) {
        holder.bindData(items[position], plateId, moduleName)
    }

    class PostTagHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: TagTypeModel, plateId: Int, moduleName: String) {
            // The icon shows only when both checks pass: a type 3 tag with a non-empty minIcon
            // still gets no icon.
            val showIcon = (data.minIcon.isNotEmpty() && data.type == 1)
            // Visibility is set on every bind, so a recycled row never keeps the icon of the tag
            // it showed before.
            itemView.tag_icon.setVisible(showIcon)
            if (showIcon) {
                // no placeholder, center crop only, original size
                itemView.tag_icon.load(data.minIcon, -1, 0, -1)
            }
            itemView.tag_name.text = data.name
           itemView.setOnClick {
                // With plateId 7, a type 1 tag with id 12 opens plate 12, and a type 3 tag with id
                // 12 opens plate 7 with category 12. Every other type opens the tag info page for
                // category 12.
                when (data.type) {
                    1 -> {
                        Router.instance.navigate("/bbs/plate/detail") {
                            withInt("plateId", data.id)
                        }
                    }
                    3 -> {
                        Router.instance.navigate("/bbs/plate/detail") {
                            withInt("plateId", plateId)
                            withInt("categoryId", data.id)
                        }
                    }
                    else -> {
                        Router.instance.navigate("/bbs/tag/info") {
                            withInt("categoryId", data.id)
                        }
                    }
                }
            }
        }
    }

}
