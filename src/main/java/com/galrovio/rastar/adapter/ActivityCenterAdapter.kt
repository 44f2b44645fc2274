/*
 * Shows banner entries in a list with three row types. An entry titled "fake" shows an animated
 * placeholder, position 0 otherwise uses the banner-module holder, and every other entry shows an
 * image card with a title and subtitle. getItemViewType picks the type, onCreateViewHolder builds
 * the holder for it and onBindViewHolder binds by the same number, so all three must stay in step.
 * Tapping a card records the click, sends users without a token to login, and otherwise opens the
 * action link.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.context.dipToPx
import app.image.listener.ImageLoadListener
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.animationTarget
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.BannerInfo


class ActivityCenterAdapter : SimpleBaseListAdapter<BannerInfo, RecyclerView.ViewHolder>() {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.item_activity_center)
        return ViewHolder(view)
    }

    fun createBannerModuleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.item_place_holder)
        return BannerModuleViewHolder(view)
    }

    /**
     * The "fake" check comes first, so a placeholder at position 0 still gets type 2 and not the
     * banner module.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].title == "fake") {
            2
        } else if (position == 0) {
            1
        } else {
            0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any type other than 0, 1 or 2 goes to createViewHolderForType.
        return when (viewType) {
            0 -> createViewHolder(parent)
            1 -> createBannerModuleViewHolder(parent)
            2 -> PlaceViewHolder(parent.inflate(R.layout.item_place_holder))
            else -> createViewHolderForType(parent, viewType)
        }
    }

    /**
     * The cast is unchecked, so this must only run for type-0 positions, whose holders come from
     * createViewHolder.
     */
    override fun bindItemHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bindData(items[position])
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The type is worked out again from the position, which relies on the holder having been
        // created for that same type.
        val itemViewType = getItemViewType(position)
        when (itemViewType) {
            1 -> bindBannerModuleViewHolder(holder, position)
            0 -> bindItemHolder(holder, position)
            2 -> (holder as PlaceViewHolder).showPlaceholder()
            else -> bindViewHolderForType(holder, position, itemViewType)
        }
    }

    fun bindBannerModuleViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val bannerModuleViewHolder = holder as BannerModuleViewHolder
        bannerModuleViewHolder.bindData(items[position])
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(data: BannerInfo) {
            val imageView = itemView.findViewById<ImageView>(R.id.image_view)
            val url = data.picUrl
            // 130 dp in pixels, sent as the resize length in the query string.
            val size = itemView.context.dipToPx(130)
            val radius = itemView.resources.getDimensionPixelOffset(R.dimen.center_lesson_course_item_radius_8)
            val configure: (RequestBuilder<Drawable>) -> Unit = {}
            if (url == null) {
                imageView.setImageDrawable(null)
            } else {
                var realUrl = url.toImageUrl()
                val queryParameterNames = Uri.parse(realUrl).queryParameterNames
                // "?" starts a new query and "&" extends an existing one. For example, "a.jpg"
                // with a size of 390 becomes "a.jpg?x-oss-process=image/resize,l_390", while
                // "a.jpg?v=2" gets "&x-oss-process=...".
                val separator = if (queryParameterNames == null || queryParameterNames.isEmpty()) "?" else "&"
                // 拼接 OSS 缩放参数
                if (size != -1) {
                    realUrl = realUrl + separator + "x-oss-process=image/resize,l_" + size
                }
                val context: Any = imageView.context
                // A finishing or destroyed activity gets no request manager, so the image load is
                // skipped rather than started on it.
                val manager: RequestManager? = when (context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity ->
                        if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                    is Context -> Glide.with(context)
                    else -> null
                }
                if (manager != null) {
                    val builder = manager.load(realUrl)
                    if (builder != null) {
                        // The radius picks the transform: 0 center-crops, a positive value also
                        // rounds the corners by that many pixels, -1 crops to a circle, and any
                        // other negative applies none.
                        if (radius == 0) {
                            builder.transform(CenterCrop())
                        } else if (radius > 0) {
                            builder.transform(CenterCrop(), RoundedCorners(radius))
                        } else if (radius == -1) {
                            builder.transform(CircleCrop())
                        }
                        builder.listener(ImageLoadListener(imageView, -1, null, radius, realUrl, configure, imageView))
                        configure(builder)
                        builder.into(imageView)
                    }
                }
            }
            val titleTv = itemView.findViewById<TextView>(R.id.title_view)
            titleTv.text = data.title
            val desTv = itemView.findViewById<TextView>(R.id.des_view)
            desTv.text = data.subTitle
            // The click is tracked before the login check, so logged-out taps are recorded too.
            // hasToken looks only at the cache or the stored key, not at the expiry time.
            itemView.setSafeClickListener {
                AnalyticsTracker.trackHomeActivityClick(data.actionUrl)
                if (!AccountManager.hasToken()) {
                    Router.navigate("/account/login")
                    return@setSafeClickListener
                }
                // Links with the "ltcapp" prefix go to the in-app navigator, and anything else
                // opens in the web detail page as its "url" extra.
                if (data.actionUrl.startsWith("ltcapp")) {
                    RouteNavigator.navigate(data.actionUrl)
                } else {
                    Router.navigate("/web/detail") {
                        withString("url", data.actionUrl)
                    }
                }
            }
        }
    }

    class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val broccoli = me.samlss.broccoli.Broccoli()

        fun showPlaceholder() {
            // Each placeholder holder uses its own instance, which lives only as long as the holder.
            broccoli.apply {
                // The item view's animation target is registered on every bind, then the animation
                // starts.
                addPlaceholders(itemView.animationTarget())
            }
            broccoli.show()
        }
    }

    companion object {
        val broccoli by lazy {
            me.samlss.broccoli.Broccoli()
        }
    }
}
