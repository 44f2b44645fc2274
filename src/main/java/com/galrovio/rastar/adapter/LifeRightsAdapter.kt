/*
 * Shows GoodsData items as cards in a staggered grid, followed by a "no more data" footer that
 * spans every column and opens a mall page when tapped. The two diff callbacks decide which rows
 * are the same item and which need rebinding. Each card loads an icon URL with a size suffix
 * appended, and may show a tag badge in front of the name. It also toggles a member-only label,
 * shows the price with an icon chosen by price type, and on tap records an analytics event before
 * opening goods detail by id.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.getFormattedString
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setDrawableWithGravity
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.text.TitleImageSpan
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.data.ui.RoundedCornersRect
import app.context.dipToPx
import app.image.listener.JpgRetryListener
import app.image.transform.RoundedCornersTransformation
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Ref

class LifeRightsAdapter : BaseListAdapter<GoodsData, LifeRightsAdapter.GoodsDataViewHolder>() {

    /**
     * An item counts as the same only when both id and itemInfo match. A changed itemInfo under
     * the same id is treated as one item leaving and another arriving, not as an update.
     */
    override fun areItemsTheSame2(oldItem: GoodsData, newItem: GoodsData): Boolean {
        return oldItem.id == newItem.id
                && oldItem.itemInfo == newItem.itemInfo
    }

    /**
     * Contents are compared with GoodsData's equals, so any difference it detects causes a rebind.
     */
    override fun areContentsTheSame2(oldItem: GoodsData, newItem: GoodsData): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): GoodsDataViewHolder {
        return GoodsDataViewHolder(parent.inflate(R.layout.layout_home_life_right_item))
    }

    override fun bindNoMoreDataViewHolder(noMoreDataViewHolder: BaseListAdapter.NoMoreDataViewHolder, position: Int) {
        // The cast throws unless the RecyclerView uses StaggeredGridLayoutManager. isFullSpan
        // stretches the footer across all columns.
        val lp = noMoreDataViewHolder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        lp.isFullSpan = true
        // Assigning the params back makes the view lay itself out again with the full-span flag.
        noMoreDataViewHolder.itemView.layoutParams = lp
        noMoreDataViewHolder.itemView.setOnClick {
            Router.navigate("/mall/activity") {
                withInt("plateId", 6)
            }
        }
    }

    override fun bindDataViewHolder(holder: GoodsDataViewHolder, position: Int) {
        holder.bindData(items[position], position)
    }

    /**
     * View type 32 maps to the no-more footer layout, and every other type falls back to the base
     * adapter.
     */
    override fun getFooterLayoutRes(viewType: Int): Int {
        return when (viewType) {
            32 -> R.layout.layout_common_data_loading_no_more_footer
            else -> super.getFooterLayoutRes(viewType)
        }
    }

    class GoodsDataViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(data: GoodsData, position: Int) {
            val iconRadius = itemView.resources.getDimensionPixelOffset(R.dimen.dp_4)
            val iconView = itemView.findViewById<ImageView>(R.id.ic)
            val iconUrl = data.itemInfo.icon
            val roundedCorners = RoundedCornersRect(iconRadius, iconRadius, 0, 0)
            // This is the target width in pixels, appended to the URL below. At three pixels per
            // dp it is 492.
            val iconSize = itemView.context.dipToPx(164)
            val configure: RequestBuilder<Drawable>.() -> Unit = {}
            if (iconUrl == null) {
                iconView.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = iconUrl
                realUrl.element = iconUrl.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                // The separator is "?" when the URL has no query yet, otherwise "&". For example,
                // "a.jpg" becomes "a.jpg?x-oss-process=image/resize,l_492", while "a.jpg?v=1" gets
                // "&x-oss-process=…" appended.
                val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
                // Let the image service scale the picture down to the displayed size
                if (iconSize != -1) {
                    realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_" + iconSize
                }
                // Glide must not be started for an activity that is already going away
                val manager: RequestManager? = when (val context: Any? = iconView.context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity ->
                        if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                    is Context -> Glide.with(context)
                    else -> null
                }
                manager?.load(realUrl.element)?.let { request ->
                    request.placeholder(R.drawable.ic_img_default)
                    request.transform(CenterCrop(), RoundedCornersTransformation(roundedCorners))
                    // The listener receives the same holder, so it sees the URL with the resize
                    // suffix already attached.
                    request.listener(JpgRetryListener(iconView, R.drawable.ic_img_default, roundedCorners, -2, realUrl, configure, iconView))
                    request.configure()
                    request.into(iconView)
                }
            }
            // Only tags of type 1 with id 1 to 4 qualify, and the first one in list order picks
            // the badge. For example, tags [type 1 id 3, type 1 id 1] give the limited badge. A
            // null list or no match yields 0, meaning no badge.
            val icon = data.tagInfoList?.let { list ->
                list.filter {
                    it.type == 1 && (it.id == 4 || it.id == 3 || it.id == 2 || it.id == 1)
                }.run {
                    if (this.isNotEmpty())
                        when (this[0].id) {
                            1 -> R.drawable.ic_life_tag_new
                            2 -> R.drawable.ic_life_tag_hot
                            3 -> R.drawable.ic_life_tag_limited
                            4 -> R.drawable.ic_life_tag_only
                            else -> 0
                        }
                    else 0
                }
            } ?: 0
            // With a badge, the name is run through the goods_list_item_name format, and the image
            // span replaces the first character of the result. Without a badge, the bare name is
            // shown unformatted.
            itemView.findViewById<TextView>(R.id.name).text = if (icon != 0) {
                SpannableString(itemView.getFormattedString(R.string.goods_list_item_name, data.itemInfo.name)).apply {
                    setSpan(TitleImageSpan(itemView.context, icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                data.itemInfo.name
            }

            // The member-only label comes from the tag of type 1 with id 6. Its text is set only
            // when that tag exists.
            val memberOnly = data.tagInfoList?.find { it.type == 1 && it.id == 6 }
            if (memberOnly != null) {
                itemView.findViewById<TextView>(R.id.member_only_tag)
                    .text = memberOnly.name
            }
            // Visibility is set on every bind, so a recycled card that had the label hides it when
            // the new item has none.
            itemView.findViewById<TextView>(R.id.member_only_tag).setVisible(memberOnly != null)
            // Price type 4 shows token_tag, and every other type shows the coin icon, placed at
            // the start of the text.
            itemView.findViewById<TextView>(R.id.price).setDrawableWithGravity(
                if (data.priceInfo.type == 4)
                    R.drawable.token_tag
                else
                    R.drawable.ic_rabit_coin,
                Gravity.START
            )

            itemView.findViewById<TextView>(R.id.price).text = formatCount(data.priceInfo.price)
            itemView.setOnClick {
                // The event is recorded before navigating, using the item's name. The detail page
                // receives the GoodsData id as "itemId".
                AnalyticsTracker.trackMemberLifeGoodsClick(data.itemInfo.name)
                RouteNavigator.openPage(
                    "/goods/detail/activity",
                    mapOf(
                        "itemId" to data.id
                    )
                )
            }
        }
    }
}
