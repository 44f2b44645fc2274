/*
 * Renders a list of topics. Each row has an icon loaded through Glide, the topic and parent module
 * names, a hot count, and a follow button shown only when followEnabled is true. Binding gets a
 * Glide request manager from the icon's context, skipping the load for a finishing or destroyed
 * activity, and picks a crop transform from the image_radius dimension. Follow changes arrive
 * through onFollowPlateStateChanged, which updates the matching TopicData in place and then either
 * reports its position to itemChangedListener or refreshes the row itself. Rows are matched by
 * childModuleId and compared by equality.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.FollowPlateStateEvent
import com.galrovio.rastar.data.model.TopicData
import kotlinx.android.synthetic.main.layout_topic_item.view.*

class TopicListAdapter(val followEnabled: Boolean = true) :
    BaseListAdapter<TopicData, TopicListAdapter.ItemHolder>() {
    // When set, it receives the position of a row whose follow state changed and is called instead
    // of notifyItemChanged, which leaves the refresh to the owner.
    var itemChangedListener: ((Int) -> Unit)? = null

    // Declared inner so bindData can read the adapter's followEnabled.
    inner class ItemHolder(view: View) : BaseListAdapter.DataViewHolder<TopicData>(view) {
        fun bindData(data: TopicData) {
            with(itemView) {
                val icon = user_icon
                val url = data.childModuleIcon
                val roundedCorner = context.resources.getDimensionPixelOffset(R.dimen.image_radius)
                // A null icon url clears the image so a reused row does not keep the previous
                // topic's icon.
                if (url == null) {
                    icon.setImageDrawable(null)
                } else {
                    val realUrl = url.toImageUrl()
                    val uri = Uri.parse(realUrl)
                    if (!uri.queryParameterNames.isNullOrEmpty()) {
                    }
                    // Glide is only started for a host that is still alive
                    val glideContext: Any? = icon.context
                    // A FragmentActivity that is finishing or destroyed yields null, and then no
                    // request is built.
                    val manager: RequestManager? = when (glideContext) {
                        is Fragment -> Glide.with(glideContext)
                        is FragmentActivity ->
                            if (!glideContext.isFinishing && !glideContext.isDestroyed) Glide.with(glideContext) else null
                        is Context -> Glide.with(glideContext)
                        else -> null
                    }
                    val builder = manager?.load(realUrl)
                    if (builder != null) {
                        builder.placeholder(R.drawable.place_holder_fill_grey)
                        // The radius picks the transform: 0 gives a plain center crop, a positive
                        // value such as 8 adds 8-pixel rounded corners, -1 gives a circle, and any
                        // other negative value applies no transform.
                        when {
                            roundedCorner == 0 -> builder.transform(CenterCrop())
                            roundedCorner > 0 -> builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                            roundedCorner == -1 -> builder.transform(CircleCrop())
                        }
                        // Both callbacks return false, so Glide still handles failure and success
                        // in its usual way.
                        builder.listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        })
                        builder.into(icon)
                    }
                }
                content_view.text = data.childModuleName
                hot_topic.text = context.getString(R.string.hot_topic, data.moduleHotNum)
                // Visibility is set in both branches so a recycled row matches the adapter's
                // followEnabled.
                if (followEnabled) {
                    follow_bt.setVisible(true)
                    follow_bt.setPlateFollowState(data.childModuleId, data.isFollow)
                } else {
                    follow_bt.setVisible(false)
                }
                module_name.text = data.moduleName
                // Opens the tag info screen for this topic, passing childModuleId as categoryId.
                onClick {
                    Router.instance.navigate("/bbs/tag/info") {
                        withInt("categoryId", data.childModuleId)
                    }
                }
            }
        }
    }

    override fun createDataViewHolder(parent: ViewGroup): ItemHolder {
        return ItemHolder(parent.inflate(R.layout.layout_topic_item))
    }

    override fun bindDataViewHolder(holder: ItemHolder, position: Int) {
        val data = items[position]
        holder.bindData(data)
    }

    // Identity is the childModuleId, so two entries for the same topic are treated as one item.
    override fun areItemsTheSame2(oldItem: TopicData, newItem: TopicData): Boolean {
        return oldItem.childModuleId == newItem.childModuleId
    }

    override fun areContentsTheSame2(oldItem: TopicData, newItem: TopicData): Boolean {
        return oldItem == newItem
    }

    fun onFollowPlateStateChanged(event: FollowPlateStateEvent) {
        var index = -1
        // Scans every item without stopping, so duplicate childModuleIds are all updated and index
        // ends at the last match. The new state is the negation of event.oldState, not of the
        // stored isFollow.
        items.asSequence().withIndex().forEach { value ->
            if (value.value.childModuleId == event.plateId) {
                value.value.isFollow = !event.oldState
                index = value.index
            }
        }
        // With no match, index stays -1 and nothing is refreshed.
        if (index != -1) {
            // invoke returns Unit, which is non-null, so notifyItemChanged runs only when no
            // listener is set.
            itemChangedListener?.let {
                it.invoke(index)
            } ?: notifyItemChanged(index)
        }
    }
}
