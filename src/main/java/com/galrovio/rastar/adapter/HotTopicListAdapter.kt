/*
 * Binds ranked hot-topic rows in a RecyclerView. Each row shows a topic's icon, its one-based rank
 * badge, an optional new or hot tag, its hot count and parent module name, and a tap opens the
 * topic's tag page. The inner holder does all the view work in bindData, which the adapter calls
 * with the item and its adapter position. Rank styling and the trailing divider come from that
 * position and the adapter's items list. The icon URL gets a resize query appended before Glide
 * loads it, with a placeholder and a crop that matches the configured corner radius.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.TopicData
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.item_hot_topic_view.view.*

class HotTopicListAdapter : BaseListAdapter<TopicData, HotTopicListAdapter.ItemHolder>() {

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Every view is set on every bind, including the hiding branches, because holders are
         * recycled and would otherwise keep the previous topic's icon, tag or divider state.
         */
        fun bindData(data: TopicData, position: Int) = with(itemView) {
            /*设置头像*/
            val avatarUrl = data.childModuleIcon
            val cornerRadius = context.resources.getDimensionPixelOffset(R.dimen.topic_icon_radius)
            val maxWidth = user_icon.resources.getDimensionPixelSize(R.dimen.dp72)
            val configurer: RequestBuilder<Drawable>.() -> Unit = {}
            when {
                // A null icon clears the image so a recycled row does not show the previous
                // topic's icon.
                avatarUrl == null -> {
                    user_icon.setImageDrawable(null)
                }
                else -> {
                    val realUrl = Ref.ObjectRef<String>()
                    realUrl.element = avatarUrl
                    realUrl.element = avatarUrl.toImageUrl()
                    val uri = Uri.parse(realUrl.element)
                    // The resize parameter joins with & when the URL already has a query and with
                    // ? otherwise; e.g. with maxWidth 216, .../a.png becomes
                    // .../a.png?x-oss-process=image/resize,l_216, while .../a.png?v=2 becomes
                    // .../a.png?v=2&x-oss-process=image/resize,l_216.
                    var operateChar = "&"
                    if (uri.queryParameterNames.isNullOrEmpty()) {
                        operateChar = "?"
                    }
                    if (maxWidth != -1) {
                        realUrl.element = realUrl.element + "$operateChar" + "x-oss-process=image/resize,l_$maxWidth"
                    }
                    val context = user_icon.context
                    var requestManager: RequestManager? = null
                    when (context) {
                        is Fragment -> {
                            requestManager = Glide.with(context as Fragment)
                        }
                        is FragmentActivity -> {
                            // A finishing or destroyed activity gets no request manager, so the
                            // load below is skipped rather than started on a host Glide would
                            // reject.
                            if (!context.isFinishing && !context.isDestroyed) {
                                requestManager = Glide.with(context)
                            }
                        }
                        is Context -> {
                            requestManager = Glide.with(context)
                        }
                    }
                    requestManager?.load(realUrl.element)?.apply {
                        placeholder(R.drawable.ic_avatar_default)

                        // Radius 0 only center-crops, a positive radius adds rounded corners of
                        // that many pixels, and -1 selects a circle crop; any other negative value
                        // applies no transform.
                        when {
                            cornerRadius == 0 -> transform(CenterCrop())
                            cornerRadius > 0 -> transform(CenterCrop(), RoundedCorners(cornerRadius))
                            cornerRadius == -1 -> transform(CircleCrop())
                        }

                        listener(ThumbnailImageListener(user_icon, R.drawable.ic_avatar_default, null, cornerRadius, realUrl, configurer, user_icon))

                        configurer()
                        into(user_icon)
                    }
                }
            }

            // Positions are zero-based, so position 0 shows rank 1 with the first-place
            // background, positions 1 and 2 get the second and third styles, and position 3 onward
            // shares the common one.
            val rankBackResId = when (position + 1) {
                1 -> R.drawable.shape_ranking_one_background
                2 -> R.drawable.shape_ranking_two_background
                3 -> R.drawable.shape_ranking_three_background
                else -> R.drawable.shape_ranking_other_background
            }

            // Only the first tag decides the badge: 1 shows the new tag, 2 the hot tag, and any
            // other value or an empty list hides it.
            if (data.titleTags.isNotEmpty()) {
                when (data.titleTags[0]) {
                    1 -> {
                        type_icon.setVisible(true)
                        type_icon.setImageResource(R.drawable.bg_tag_new)
                    }
                    2 -> {
                        type_icon.setVisible(true)
                        type_icon.setImageResource(R.drawable.bg_tag_hot)
                    }
                    else -> type_icon.setVisible(false)
                }
            }else{
                type_icon.setVisible(false)
            }

            ranking.setBackgroundResource(rankBackResId)
            ranking.text = "${position + 1}"
            content_view.text = data.childModuleName
            hot_topic.text = context.getString(R.string.topic_hot_name, data.moduleHotNum)
            module_name.text = context.getString(R.string.topic_module_name, data.moduleName)

            setOnClick {
                Router.navigate("/bbs/tag/info") {
                    withInt("categoryId", data.childModuleId)
                }
            }
            // The divider is hidden only on the last row; e.g. with 10 items the row at position 9
            // has none.
            divider.setVisible(!(items.size == (position + 1)))
        }

    }

    // A row's rank and divider follow its position, which the differ does not compare, so a diffed
    // update would leave moved rows and the old last row unbound; every update rebinds all rows.
    override fun isDiffEnabled() = false

    override fun createDataViewHolder(parent: ViewGroup): ItemHolder = ItemHolder(parent.inflate(R.layout.item_hot_topic_view))

    override fun bindDataViewHolder(holder: ItemHolder, position: Int) {
        holder.bindData(items[position], position)
    }

    // Rows are matched by child module id, while content equality compares the whole TopicData.
    override fun areItemsTheSame2(oldItem: TopicData, newItem: TopicData): Boolean = oldItem.childModuleId == newItem.childModuleId

    override fun areContentsTheSame2(oldItem: TopicData, newItem: TopicData): Boolean = oldItem == newItem

}
