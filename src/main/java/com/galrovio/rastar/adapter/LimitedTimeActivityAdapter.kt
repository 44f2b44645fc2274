/*
 * Shows a list of LimitedTimeActivity items, each as an icon image that opens a post detail screen
 * when tapped. The base adapter calls createViewHolder to build a holder from the item layout, and
 * bindItemHolder to fill that holder from items at the given position. The holder then loads the
 * image with Glide, using a corner radius it fixes when it is created.
 */
package com.galrovio.rastar.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import com.app.core.listener.RoundedThumbListener
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.LimitedTimeActivity
import kotlin.jvm.internal.Ref

class LimitedTimeActivityAdapter : SimpleBaseListAdapter<LimitedTimeActivity, LimitedTimeActivityAdapter.LimitedTimeActivityViewHolder>() {

    override fun createViewHolder(parent: ViewGroup): LimitedTimeActivityViewHolder {
        return LimitedTimeActivityViewHolder(inflate(parent, R.layout.item_limited_time_activity))
    }

    override fun bindItemHolder(holder: LimitedTimeActivityViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    class LimitedTimeActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Converted once per holder from 10 dip to pixels and reused on every bind.
         */
        val cornerRadius = itemView.context.dipToPx(10)
        fun bindData(data: LimitedTimeActivity) = with(itemView) {
            val view = findViewById<ImageView>(R.id.activity_icon)
            val primaryImg = data.primaryImg
            val roundedCorner = cornerRadius
            val config: RequestBuilder<Drawable>.() -> Unit = {}
            // A null image clears the view, so a recycled holder does not keep the previous item's
            // picture.
            if (primaryImg == null) {
                view.setImageDrawable(null)
            } else {
                // The URL is kept in a Ref because the same holder object is handed to the
                // listener below, so the listener reads the final URL.
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = primaryImg
                realUrl.element = toImageUrl(primaryImg)
                // The url is parsed, but no resize width is appended for this image
                Uri.parse(realUrl.element).queryParameterNames
                // Only load while the hosting screen is still alive
                val viewContext: Any? = view.context
                var manager: RequestManager? = null
                // The branches are checked in order, so a FragmentActivity never reaches the
                // Context branch. If the activity is finishing or destroyed, manager stays null,
                // builder is null and no load starts.
                when (viewContext) {
                    is Fragment -> manager = Glide.with(viewContext)
                    is FragmentActivity -> if (!viewContext.isFinishing && !viewContext.isDestroyed) {
                        manager = Glide.with(viewContext)
                    }
                    is Context -> manager = Glide.with(viewContext)
                }
                val builder = manager?.load(realUrl.element)
                if (builder != null) {
                    // 0: plain crop, positive: rounded corners, -1: circle
                    when {
                        roundedCorner == 0 -> builder.transform(CenterCrop())
                        roundedCorner > 0 -> builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                        roundedCorner == -1 -> builder.transform(CircleCrop())
                    }
                    // The listener gets the target view twice, -1, no drawable, the radius and the
                    // URL ref.
                    builder.listener(RoundedThumbListener(view, -1, null, roundedCorner, realUrl, config, view))
                    // config is an empty lambda here, so this call leaves the request as built. It
                    // runs after the transforms and listener and just before into starts the load.
                    builder.config()
                    builder.into(view)
                }
            }
            // Set on each bind, so the lambda captures the current item's postId.
            findViewById<ImageView>(R.id.activity_icon).setOnClick {
                Router.navigate("/bbs/post/detail") {
                    withLong("postId", data.postId)
                }
            }
        }

    }
}
