/*
 * Shows a row of tag icons, one per TagTypeModel, each taken from the model's minIcon. The adapter
 * inflates item_post_hot_tag_icon for every holder and binds it by position from items. The holder
 * only loads the image, with no text and no click handling. A missing minIcon clears the image.
 * Otherwise the URL is converted with toImageUrl, a Glide manager is chosen from the view's
 * context, and a center-cropped request with an error placeholder and a JpgRetryListener is
 * started.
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
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.TagTypeModel
import app.image.listener.JpgRetryListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class PostTagIconAdapter : SimpleBaseListAdapter<TagTypeModel, PostTagIconAdapter.PostIconHolder>() {
    override fun createViewHolder(parent: ViewGroup): PostIconHolder {
        return PostIconHolder(parent.inflate(R.layout.item_post_hot_tag_icon))
    }

    override fun bindItemHolder(holder: PostIconHolder, position: Int) {
        holder.bindData(items[position])
    }

    class PostIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: TagTypeModel) {
            val ivIcon = itemView.findViewById<ImageView>(R.id.tag_icon)
            val minIcon = data.minIcon
            val block: (RequestBuilder<Drawable>) -> Unit = {}
            var manager: RequestManager? = null
            // Clearing the image on null keeps a recycled holder from showing the previous tag's
            // icon.
            if (minIcon == null) {
                ivIcon.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = minIcon
                // The converted URL is stored in the Ref, and that same Ref object is later handed
                // to JpgRetryListener along with the view.
                realUrl.element = minIcon.toImageUrl()
                val uri = Uri.parse(realUrl.element)
                val queryParameterNames = uri.queryParameterNames
                if (queryParameterNames != null && !queryParameterNames.isEmpty()) {
                }
                // Pick a request manager, skipping activities that are finishing or destroyed
                val context = ivIcon.context
                if ((context as Any) is Fragment) {
                    manager = Glide.with(context as Fragment)
                } else if (context is FragmentActivity) {
                    // For a finishing or destroyed activity there is no manager and no load, so
                    // the old drawable stays in place.
                    if (!context.isFinishing && !context.isDestroyed) {
                        manager = Glide.with(context)
                    }
                } else if (context is Context) {
                    manager = Glide.with(context)
                }
                if (manager != null) {
                    val request: RequestBuilder<Drawable>? = manager.load(realUrl.element)
                    if (request != null) {
                        request.placeholder(R.drawable.default_icon_error)
                        // The listener below gets a corner value of 0, in line with this plain
                        // CenterCrop with no rounding.
                        request.transform(CenterCrop())
                        request.listener(
                            JpgRetryListener(ivIcon, R.drawable.default_icon_error, null, 0, realUrl, block, ivIcon)
                        )
                        block.invoke(request)
                        request.into(ivIcon)
                    }
                }
            }
        }
    }
}
