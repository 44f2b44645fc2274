/*
 * Shows a RecyclerView of member banners where each item is either a real card or a fixed-size
 * placeholder view, chosen by whether its title is "fake". Real cards load a resized image with
 * rounded corners through Glide, fill in the title and button label, and route clicks either to an
 * in-app route or to a web detail page. Both holder types share one lazily created Broccoli
 * instance in the companion object: placeholders register with it and show, and binding any real
 * card removes every placeholder registered so far.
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
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.extensions.click
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.asTarget
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfo
import com.galrovio.rastar.data.ui.RoundedCornersRect
import app.context.dipToPx
import app.image.listener.JpgRetryListener
import app.image.transform.RoundedCornersTransformation
import app.image.transform.toImageUrl
import app.router.RouteNavigator
import app.tracking.AnalyticsTracker

class MembersModuleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not refresh the RecyclerView by itself, because this is a plain
     * var with no setter, so the caller must notify the adapter afterwards.
     */
    var bannerList: List<BannerInfo> = listOf()

    override fun getItemViewType(position: Int): Int {
        // Only a title exactly equal to "fake" gives type 1 (placeholder). Any other title,
        // including an empty one, gives type 0 (real card).
        return if (bannerList[position].title != "fake") {
            0
        } else {
            1
        }
    }

    override fun getItemCount(): Int {
        return bannerList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            (holder as ViewHolder).bind(bannerList[position])
        } else {
            (holder as PlaceViewHolder).bindPlaceholder()
        }
    }

    /**
     * The view types here must match getItemViewType, because onBindViewHolder casts the holder
     * based on that type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            ViewHolder(parent.inflate(R.layout.item_home_members_module))
        } else {
            // A placeholder is a bare View sized 106 by 127 dp, with no layout inflated.
            PlaceViewHolder(View(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    parent.context.dipToPx(106),
                    parent.context.dipToPx(127)
                )
            })
        }
    }

    companion object {
        /**
         * A single instance is shared by every adapter and holder, and it is created on first use.
         */
        val broccoli by lazy {
            me.samlss.broccoli.Broccoli()
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cornerRadius = itemView.resources.getDimensionPixelSize(R.dimen.dp_12)

        fun bind(data: BannerInfo) {
            // This clears the placeholders of every PlaceViewHolder, not just this item's, so once
            // one real card binds, all placeholders stop showing.
            broccoli.removeAllPlaceholders()
            itemView.click {
                AnalyticsTracker.trackHomeMemberClick(data.title)
                // Action URLs starting with "ltcapp" go to RouteNavigator. Anything else, such as
                // an http link, opens "/web/detail" with the URL passed as "url".
                if (data.actionUrl.startsWith("ltcapp")) {
                    RouteNavigator.navigate(data.actionUrl)
                } else {
                    Router.navigate(
                        "/web/detail",
                        withParams = {
                            withString("url", data.actionUrl)
                        }
                    )
                }
            }
            val imageView = itemView.findViewById<ImageView>(R.id.image_view)
            val picUrl = data.picUrl
            val width = itemView.context.dipToPx(130)
            // The dp_12 radius goes on the first two corner arguments and zero on the other two.
            val rect = RoundedCornersRect(cornerRadius, cornerRadius, 0, 0)
            val config: (RequestBuilder<Drawable>) -> Unit = {}
            if (picUrl == null) {
                // Clearing here cancels any earlier load, so a recycled view cannot show the
                // previous banner's image.
                Glide.with(imageView.context.applicationContext).clear(imageView)
                imageView.setImageDrawable(null)
            } else {
                var realUrl = picUrl.toImageUrl()
                val separator = if (Uri.parse(realUrl).queryParameterNames.isNullOrEmpty()) "?" else "&"
                if (width != -1) {
                    realUrl = realUrl + separator + "x-oss-process=image/resize,l_" + width
                }
                val context: Any = imageView.context
                // a finishing or destroyed activity gets no request
                val manager: RequestManager? = when (context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                    is Context -> Glide.with(context)
                    else -> null
                }
                manager?.load(realUrl)?.apply {
                    // Glide applies these in order, so the image is center-cropped first and the
                    // corners are rounded on the cropped result.
                    transform(CenterCrop(), RoundedCornersTransformation(rect))
                    listener(JpgRetryListener(imageView, -1, rect, 0, realUrl, config, imageView))
                    config(this)
                    into(imageView)
                }
            }
            // The title and label are set in both image branches, including when there is no
            // picture.
            itemView.findViewById<TextView>(R.id.title_view).text = data.title
            itemView.findViewById<ColorfulTextView>(R.id.des_view).text = data.buttonLabel
        }
    }

    class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {


        fun bindPlaceholder() {
            // This view stays registered and shown until the next real card calls
            // removeAllPlaceholders.
            broccoli.addPlaceholders(itemView.asTarget())
            broccoli.show()
        }
    }

}
