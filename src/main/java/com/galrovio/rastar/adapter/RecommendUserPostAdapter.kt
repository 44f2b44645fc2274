/*
 * Binds each PostItem into a recommended-post card, choosing the text and preview image by
 * postType and then filling the image count, comment count, like state, read count and a
 * tap-through to the post detail page. The adapter only creates holders and hands each one its
 * item and position; all view work happens in RecommendUserHolder.bindData. Its images go through
 * loadRoundUrl, which adds a resize parameter to the URL and picks a Glide crop from the corner
 * value.
 */
package com.galrovio.rastar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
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
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.extensions.setUserLinkText
import app.util.display.DisplayUtils
import app.image.transform.toImageUrl
import kotlinx.android.synthetic.main.recommend_user_post_item.view.*

class RecommendUserPostAdapter : BaseListAdapter<PostItem, RecommendUserPostAdapter.RecommendUserHolder>() {
    // Rows count as the same item when their ids match, even if other fields changed.
    override fun areItemsTheSame2(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem.id == newItem.id
    }

    // Content equality relies on PostItem's own equals, so a changed field triggers a rebind of
    // that row.
    override fun areContentsTheSame2(oldItem: PostItem, newItem: PostItem): Boolean {
        return oldItem == newItem
    }

    override fun createDataViewHolder(parent: ViewGroup): RecommendUserHolder {
        return RecommendUserHolder(parent.inflate(R.layout.recommend_user_post_item))
    }

    // items comes from BaseListAdapter, and position indexes straight into it.
    override fun bindDataViewHolder(holder: RecommendUserHolder, position: Int) {
        holder.bindData(items[position], position)
    }

    class RecommendUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The suppression covers the touch listener below, which handles ACTION_UP itself without
         * calling performClick.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun bindData(mPostItem: PostItem, position: Int) {
            // Only postType 1, 2 and 3 are handled; any other value sets no content text and no
            // image here.
            when (mPostItem.postType) {
                1 -> {
                    itemView.image_view.setVisible(true)
                    itemView.content_view.text = mPostItem.title
                    // dp_8 is read as a pixel dimension and truncated to Int, and being positive
                    // it takes the CenterCrop plus RoundedCorners path in loadRoundUrl.
                    itemView.image_view.loadRoundUrl(
                        mPostItem.bgImg.imgUrl,
                        itemView.resources.getDimension(R.dimen.dp_8).toInt()
                    )
                }

                2 -> {
                    itemView.image_view.setVisible(true)
                    itemView.content_view.text = mPostItem.title
                    itemView.image_view.loadRoundUrl(
                        mPostItem.postInteractiveListModel.background,
                        itemView.resources.getDimension(R.dimen.dp_8).toInt()
                    )
                }

                3 -> {
                    if (mPostItem.content.isNotEmpty()) {
                        // Mentions come from the news model and from the source post; a null
                        // sourcePostInfo adds nothing.
                        val ccList = ArrayList<AtUser>()
                        ccList.addAll(mPostItem.postNewsModel.ccList)
                        ccList.addAll(
                            mPostItem.postNewsModel.sourcePostInfo?.ccList
                                ?: emptyList()
                        )
                        // Link text is built only when at least one mentioned user exists,
                        // otherwise the plain content is shown.
                        if (ccList.isNotEmpty()) {
                            itemView.content_view.setUserLinkText(
                                mPostItem.content,
                                ccList
                            )

                            // Forward taps on user links to their ClickableSpan
                            itemView.content_view.setOnTouchListener { _, event ->
                                if (event.action == MotionEvent.ACTION_UP) {
                                    // Spans are looked up only when setUserLinkText left a
                                    // SpannedString; other text types fall through to false.
                                    if (itemView.content_view.text is SpannedString) {
                                        // Touch coordinates are moved into text-layout space by
                                        // removing padding and adding scroll, e.g. x=50,
                                        // totalPaddingLeft=10, scrollX=0 gives 40.
                                        val x = (event.x.toInt() - itemView.content_view.totalPaddingLeft)
                                        val y = (event.y.toInt() - itemView.content_view.totalPaddingTop)
                                        val newX = x + itemView.content_view.scrollX
                                        val newY = y + itemView.content_view.scrollY
                                        val layout = itemView.content_view.layout
                                        // The vertical position picks the line, then the
                                        // horizontal position picks the character offset on that
                                        // line.
                                        val line = layout.getLineForVertical(newY)
                                        val off = layout.getOffsetForHorizontal(line, newX.toFloat())
                                        val link = (itemView.content_view.text as SpannedString).getSpans(
                                            off,
                                            off,
                                            ClickableSpan::class.java
                                        )

                                        // When spans overlap the first one wins, and returning
                                        // true consumes the ACTION_UP.
                                        if (link.isNotEmpty()) {
                                            link[0].onClick(itemView.content_view)
                                            return@setOnTouchListener true
                                        }
                                    }
                                }
                                // Returning false leaves every other event, and taps off a link,
                                // to the normal handling.
                                return@setOnTouchListener false
                            }
                        } else {
                            itemView.content_view.text = mPostItem.content
                        }
                    } else {
                        itemView.content_view.text = mPostItem.content
                    }

                    // Only the first image is previewed; with no images the preview view is
                    // hidden.
                    if (mPostItem.images.isNotEmpty()) {
                        itemView.image_view.setVisible(true)
                        itemView.image_view.loadRoundUrl(
                            mPostItem.images[0].imgUrl,
                            itemView.resources.getDimension(R.dimen.dp_8).toInt()
                        )
                    } else {
                        itemView.image_view.setVisible(false)
                    }
                }
            }

            // The badge shows the total number of images for every postType, e.g. 3 images shows
            // "3".
            if (mPostItem.images.isEmpty()) {
                itemView.image_count_tv.setVisible(false)
            } else {
                itemView.image_count_tv.setVisible(true)
                itemView.image_count_tv.text = mPostItem.images.size.toString()
            }

            // commentNum and likeNum are widened to Long for formatCount and setLikeNum.
            itemView.comment_count.text = formatCount(mPostItem.commentNum.toLong())
            itemView.post_praise.setLike(mPostItem.isLike)
            itemView.post_praise.setLikeNum(mPostItem.likeNum.toLong())

            itemView.read_num.text = formatCount(mPostItem.readNum)

            // A tap anywhere on the card opens the post detail route with the post id.
            itemView.onClick {
                Router.navigate("/bbs/post/detail") {
                    withLong("postId", mPostItem.id)
                }
            }
        }

        /**
         * roundedCorner 0 gives CenterCrop, a positive value adds RoundedCorners of that many
         * pixels, -1 gives CircleCrop, and any other negative value applies no transform.
         */
        private fun ColorfulImageView.loadRoundUrl(url: String?, roundedCorner: Int) {
            // The target size is 86dp in pixels; the -1 check below skips resizing when that value
            // comes back.
            val size = DisplayUtils.dp2px(itemView.context, 86)
            // A null URL clears the view and starts no request.
            if (url == null) {
                setImageDrawable(null)
                return
            }
            var realUrl = url.toImageUrl()
            // The separator depends on whether the URL already has a query, e.g. "a.jpg" gets "?"
            // and "a.jpg?v=2" gets "&".
            val separator = if (Uri.parse(realUrl).queryParameterNames.isNullOrEmpty()) "?" else "&"
            // Ask the OSS image service for a copy resized to the longest side
            if (size != -1) {
                realUrl = realUrl + separator + "x-oss-process=image/resize,l_" + size
            }
            // The context is widened to Any so the when can test for Fragment, which is not a
            // Context.
            val viewContext: Any = context
            // A finishing or destroyed FragmentActivity yields no manager because Glide rejects a
            // destroyed activity.
            val manager: RequestManager? = when (viewContext) {
                is Fragment -> Glide.with(viewContext)
                is FragmentActivity ->
                    if (!viewContext.isFinishing && !viewContext.isDestroyed) Glide.with(viewContext) else null
                is Context -> Glide.with(viewContext)
                else -> null
            }
            // With no manager nothing is loaded and the view keeps whatever it showed before.
            manager?.load(realUrl)?.apply {
                placeholder(R.drawable.image_placeholder)
                if (roundedCorner == 0) {
                    transform(CenterCrop())
                } else if (roundedCorner > 0) {
                    transform(CenterCrop(), RoundedCorners(roundedCorner))
                } else if (roundedCorner == -1) {
                    transform(CircleCrop())
                }
                // Both callbacks return false, so Glide keeps its default handling and sets the
                // result or the failure drawable itself.
                listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean = false

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean = false
                })
                into(this@loadRoundUrl)
            }
        }
    }
}
