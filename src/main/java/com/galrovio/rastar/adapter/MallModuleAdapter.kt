/*
 * Renders a row of mall goods. Real items show an icon, a title with an optional tag badge and a
 * price, while placeholder items show a fixed-size empty skeleton view. Callers assign goods.
 * getItemViewType splits positions into type 0 and type 1, onCreateViewHolder builds a ViewHolder
 * or a PlaceViewHolder to match, and onBindViewHolder casts the holder back using the same type
 * test. Tapping a real item records an analytics event and opens the goods detail page with the
 * item id.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.context.getDimenPixelSize
import app.image.listener.JpgRetryListener
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.formatString
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setStartDrawable
import com.galrovio.common.extensions.toBroccoliView
import com.galrovio.common.view.text.TitleImageSpan
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.GoodsData
import com.galrovio.rastar.data.model.TagInfo
import kotlin.jvm.internal.Ref

class MallModuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reassigning this list does not itself call any notify method. getItemCount and binding read
     * it directly.
     */
    var goods: List<GoodsData> = emptyList()

    override fun getItemCount() = goods.size
    // The id "-112" marks a placeholder item
    override fun getItemViewType(position: Int) = if (goods[position].id == "-112") 1 else 0
    /**
     * The cast depends on onCreateViewHolder using the same numbers: type 0 is always a ViewHolder
     * and any other type is a PlaceViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        if (getItemViewType(position) == 0) (holder as ViewHolder).bindData(goods[position]) else (holder as PlaceViewHolder).showBroccoli()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0)
            ViewHolder(parent.inflate(R.layout.home_mall_item))
        else {
            val view = View(parent.context)
            // A bare View sized 106 by 158 dip holds the skeleton's space in the row until real
            // data replaces it.
            view.layoutParams = ViewGroup.LayoutParams(parent.context.dipToPx(106),parent.context.dipToPx(158))
            PlaceViewHolder(view)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: GoodsData) = with(itemView) {
            val cornerRadius = context.getDimenPixelSize(R.dimen.rastar_dp_2)
            val ic = findViewById<ImageView>(R.id.ic)
            val icon = data.itemInfo.icon
            // Pixel width sent to the image server as the resize limit in the query appended
            // below.
            val imgUrlWidth = context.dipToPx(140)
            val config: RequestBuilder<Drawable>.() -> Unit = {}
            if (icon == null) {
                ic.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = icon
                realUrl.element = icon.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                // For example, if dipToPx gives 420, a URL with no query becomes
                // url?x-oss-process=image/resize,l_420. A URL that already has parameters gets the
                // same part joined with & instead.
                val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
                // Ask the image server for a resized copy
                if (imgUrlWidth != -1) {
                    realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_" + imgUrlWidth
                }
                // Only load while the hosting screen is still alive
                val viewContext: Any? = ic.context
                var manager: RequestManager? = null
                when (viewContext) {
                    is Fragment -> manager = Glide.with(viewContext)
                    is FragmentActivity -> if (!viewContext.isFinishing && !viewContext.isDestroyed) {
                        manager = Glide.with(viewContext)
                    }
                    is Context -> manager = Glide.with(viewContext)
                }
                val builder = manager?.load(realUrl.element)
                if (builder != null) {
                    // Shown while the request loads. The same drawable is passed to the listener
                    // below.
                    builder.placeholder(R.drawable.src_ic_ry_goods_place)
                    // 0: plain crop, positive: rounded corners, -1: circle
                    when {
                        cornerRadius == 0 -> builder.transform(CenterCrop())
                        cornerRadius > 0 -> builder.transform(CenterCrop(), RoundedCorners(cornerRadius))
                        cornerRadius == -1 -> builder.transform(CircleCrop())
                    }
                    builder.listener(JpgRetryListener(ic, R.drawable.src_ic_ry_goods_place, null, cornerRadius, realUrl, config, ic))
                    builder.config()
                    builder.into(ic)
                }
            }
            // Keeps only tags of type 1 with ids 1 to 4, in list order, and the first kept tag
            // chooses the badge. For example, tags [type 2 id 1, type 1 id 3, type 1 id 1] keep id
            // 3 and id 1, so the tag3 drawable is used.
            findViewById<TextView>(R.id.name).text = with(ArrayList<TagInfo>()) {
                data.tagInfoList?.forEach {
                    if (it.type == 1) {
                        if (it.id == 4 || it.id == 3 || it.id == 2 || it.id == 1)
                            add(it)
                    }
                }
                // A null or unmatched tag list leaves drawable at 0, and the plain item name is
                // shown without a span.
                val drawable = if (!isNullOrEmpty())
                    when (first().id) {
                        1 -> R.drawable.ic_ry_goods_tag1_new
                        2 -> R.drawable.ic_ry_goods_tag2_hot
                        3 -> R.drawable.ic_ry_goods_tag3
                        4 -> R.drawable.ic_ry_goods_tag4_only
                        else -> 0
                    }
                else 0
                // The tag image replaces the first character of the formatted title
                if (drawable != 0)
                    SpannableString(formatString(R.string.value_mall_tag, data.itemInfo.name)).apply {
                        setSpan(
                            TitleImageSpan(findViewById<TextView>(R.id.name).context, drawable),
                            0,
                            1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                else data.itemInfo.name
            }


            // Price type 4 gets the points icon. Every other type gets the regular price icon.
            findViewById<TextView>(R.id.price).setStartDrawable(
                if (data.priceInfo.type == 4) R.drawable.mall_integral_icon else R.drawable.home_mall_price_icon,
                Gravity.START
            )
            // The raw price goes through formatCount rather than being shown as is.
            findViewById<TextView>(R.id.price).text = formatCount(data.priceInfo.price)
            // Inside with(itemView) this sets the click on the whole item view, not just the icon.
            setOnClick {
                AnalyticsTracker.HOME.recordEventExchangeClick(data.id)
                RouteNavigator.openPage(
                    "/goods/detail/activity",
                    mapOf("itemId" to data.id)
                )
            }
        }

    }

    class PlaceViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val rowBroccoli = me.samlss.broccoli.Broccoli()

        /**
         * Called from onBindViewHolder each time a placeholder position binds. It registers the
         * holder's own view with rowBroccoli and then shows it.
         */
        fun showBroccoli() {
            rowBroccoli.addPlaceholders(itemView.toBroccoliView())
            rowBroccoli.show()
        }
    }

    companion object {
        /**
         * One lazily created instance in the companion, shared app-wide. Placeholder rows use
         * their own instance.
         */
        val broccoli by lazy { me.samlss.broccoli.Broccoli() }
    }
}
