/*
 * Binds each LatestDiscuss item to one row showing a cover image with two rounded corners, the
 * title, and the content rendered from HTML. Tapping a row opens the post detail page for that
 * item's postId. The adapter inflates one layout per holder, and bindItemHolder hands the item at
 * the position to bindData. Every view is looked up again on each bind, and every view is reset on
 * each bind.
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
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.LatestDiscuss
import com.galrovio.rastar.data.ui.RoundedCornersRect
import app.context.dipToPx
import app.context.fromHtml
import app.image.listener.CoverTarget
import app.image.transform.RoundedCornersTransformation
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class LatestDiscussListAdapter : SimpleBaseListAdapter<LatestDiscuss, LatestDiscussListAdapter.LatestDiscussViewHolder>() {

    override fun createViewHolder(parent: ViewGroup): LatestDiscussViewHolder {
        return LatestDiscussViewHolder(parent.inflate(R.layout.layout_latest_discuss_item))
    }

    override fun bindItemHolder(holder: LatestDiscussViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    class LatestDiscussViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(discuss: LatestDiscuss) {
            // Ten dp becomes pixels for this device. Only the first two corner values get this
            // radius and the other two are 0, so just two corners are rounded.
            val cornerRadius = itemView.context.dipToPx(10)
            val avatar = itemView.findViewById<ImageView>(R.id.forum_cover)
            val primaryImg = discuss.primaryImg
            val roundedCorners = RoundedCornersRect(cornerRadius, cornerRadius, 0, 0)
            // The configure block runs after placeholder, transform and listener, so anything it
            // set would override them. Here it is empty.
            val configure: RequestBuilder<Drawable>.() -> Unit = {}
            // A recycled holder still shows the previous row's image, so a missing cover must
            // clear the view explicitly.
            if (primaryImg == null) {
                avatar.setImageDrawable(null)
            } else {
                val realUrl = Ref.ObjectRef<String>()
                realUrl.element = primaryImg
                // The same holder object is passed to CoverTarget, so the listener sees the final
                // converted URL.
                realUrl.element = primaryImg.toImageUrl()
                Uri.parse(realUrl.element).queryParameterNames
                // Glide must not be started for an activity that is already going away
                val manager: RequestManager? = when (val context: Any? = avatar.context) {
                    is Fragment -> Glide.with(context)
                    is FragmentActivity ->
                        if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                    is Context -> Glide.with(context)
                    else -> null
                }
                // When no manager is available, nothing is loaded and the view keeps whatever it
                // showed before.
                manager?.load(realUrl.element)?.let { request ->
                    request.placeholder(2131231523)
                    // The bitmap is cropped to the view first and the corners are cut afterwards,
                    // so the rounding lands on the visible edges.
                    request.transform(CenterCrop(), RoundedCornersTransformation(roundedCorners))
                    request.listener(CoverTarget(avatar, 2131231523, roundedCorners, 0, realUrl, configure, avatar))
                    request.configure()
                    // into() starts the request, so it must come after every option is set.
                    request.into(avatar)
                }
            }

            val name = itemView.findViewById<TextView>(R.id.thread_name)
            name.text = discuss.title

            val des = itemView.findViewById<TextView>(R.id.thread_des)
            // The content arrives as HTML markup and is shown as styled text rather than raw tags.
            des.text = discuss.content.fromHtml()

            // The click captures the item from this bind, so a recycled row navigates to its
            // current post.
            itemView.setOnClick {
                Router.navigate("/bbs/post/detail") {
                    withLong("postId", discuss.postId)
                }
            }
        }
    }
}
