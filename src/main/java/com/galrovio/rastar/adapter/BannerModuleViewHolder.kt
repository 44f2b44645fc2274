/*
 * Binds one banner item in a RecyclerView by loading its picture with Glide into the item's image
 * view and making a tap open the banner's action URL. The picture URL passes through toImageUrl,
 * gets a resize query appended, and is loaded with a crop chosen from the default corner
 * dimension. A null picture URL clears the view instead.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.BannerInfo
import app.image.transform.toImageUrl
import app.ui.image.RoundedImageLoadListener
import app.router.RouteNavigator
import kotlin.jvm.internal.Ref

class BannerModuleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * 绑定banner的数据
     */
    fun bindData(data: BannerInfo) {
        // Clears every placeholder on the adapter's shared broccoli object before real content is
        // shown.
        GameCenterAdapter.broccoli.removeAllPlaceholders()
        val image = itemView.findViewById<ImageView>(R.id.image)

        val picUrl = data.picUrl
        // corner size dimension resource of the banner image
        val roundedCorner = itemView.resources.getDimensionPixelOffset(R.dimen.default_round_corner)
        val callback: (RequestBuilder<Drawable>) -> Unit = {}
        if (picUrl == null) {
            // Cancels any pending Glide request so a recycled holder does not keep showing an
            // earlier banner's picture.
            Glide.with(image.context.applicationContext).clear(image)
            image.setImageDrawable(null)
        } else {
            val realUrl = Ref.ObjectRef<String>()
            realUrl.element = picUrl
            realUrl.element = picUrl.toImageUrl()
            val uri = Uri.parse(realUrl.element)
            val queryParameterNames = uri.queryParameterNames
            val separator = if (queryParameterNames == null || queryParameterNames.isEmpty()) "?" else "&"
            realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_1080"
            val context: Any = image.context
            // A finishing or destroyed activity gets no manager, so no load is started on it.
            val manager: RequestManager? = when (context) {
                is Fragment -> Glide.with(context)
                is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                is Context -> Glide.with(context)
                else -> null
            }
            if (manager != null) {
                val builder = manager.load(realUrl.element)
                if (builder != null) {
                    // 0: center crop, > 0: rounded corners, -1: circle
                    if (roundedCorner == 0) {
                        builder.transform(CenterCrop())
                    } else if (roundedCorner > 0) {
                        builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                    } else if (roundedCorner == -1) {
                        builder.transform(CircleCrop())
                    }
                    // The listener receives the Ref holding the final URL with the resize query,
                    // plus the corner size.
                    builder.addListener(RoundedImageLoadListener(image, -1, null, roundedCorner, realUrl, callback, image))
                    callback(builder)
                    builder.into(image)
                }
            }
        }
        // The click handler is set even when no picture was loaded.
        image.setClickListener {
            // Action URLs starting with "ltcapp" are treated as in-app routes; any other URL opens
            // the web detail page with it as the "url" argument.
            if (data.actionUrl.startsWith("ltcapp")) {
                RouteNavigator.navigate(data.actionUrl)
            } else {
                Router.instance.navigate("/web/detail") {
                    withString("url", data.actionUrl)
                }
            }
        }

    }
}
