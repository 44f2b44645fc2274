/*
 * Binds one interactive post into a list row: author details, a Glide-loaded background image with
 * a screen-width resize query, type and status labels, counters, and a horizontal tag list. Liking
 * is optimistic. The click toggles the item and repaints the row first, then likePost sends the
 * request on the IO dispatcher. If that request throws, likePost toggles back and repaints only
 * while this holder still shows the same item. Every bindData call replaces all click listeners
 * and the tag adapter, while init only sets up the tag list once per holder.
 */
package com.galrovio.rastar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.context.formatDateTime
import app.util.display.DisplayUtils
import app.image.thumb.ThumbnailImageListener
import app.tracking.AnalyticsTracker
import app.image.transform.toImageUrl
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TagTypeModel
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.ui.popup.LikePopup
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.widget.BottomOptionDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.android.synthetic.main.item_interactive.view.*

class InteractiveThreadItemViewHolder(
    itemView: View,
    private val tabType: Int,
    private val tagPool: RecyclerView.RecycledViewPool,
    private val host: Any?
) :
    RecyclerView.ViewHolder(itemView) {

    // Runs once per holder. It gives the tag list a horizontal layout and shares tagPool, so tag
    // rows can be recycled across every row that uses the same pool.
    init {
        itemView.findViewById<RecyclerView>(R.id.tag_list).apply {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        }
        itemView.findViewById<RecyclerView>(R.id.tag_list).setRecycledViewPool(tagPool)
    }

    // The item most recently passed to bindData. The likePost failure path compares against it so
    // it never repaints a holder that has since been rebound to another post.
    private var boundItem: PostItem? = null

    // The request runs inside GlobalDataSource's scope rather than the view's lifetime, so it can
    // finish after the row is recycled. The like is tracked only after the request succeeds, using
    // the already-toggled isLike value.
    private fun PostItem.likePost() {
        GlobalDataSource.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.likePost(this@likePost.id)
                }
                AnalyticsTracker.trackPageLike(this@likePost, isLike)

            } catch (e: Exception) {
                // A failed like request restores the previous like state and count
                withContext(Dispatchers.Main) {
                    toggleLike()
                    // The model is always reverted, but the views are touched only when this
                    // holder still displays that exact instance.
                    if (boundItem === this@likePost) {
                        itemView.findViewById<ColorfulImageView>(R.id.like_icon).pauseAnimation()
                        // The same R.id.like_icon view is used both as a ColorfulImageView and as
                        // a LottieAnimationView. Progress 1 shows the last frame and 0 the first.
                        itemView.findViewById<LottieAnimationView>(R.id.like_icon).progress =
                            if (isLike) 1.0f else 0.0f
                        itemView.findViewById<TextView>(R.id.like_count).text = formatCount(likeNum)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindData(item: PostItem, model: MaterialUiModel?) {
        // This is assigned before anything else, so a pending like failure for the previous item
        // sees a mismatch.
        boundItem = item
        val context = itemView.context
        itemView.findViewById<TextView>(R.id.post_user_name).text = item.author.nickName

        itemView.findViewById<TextView>(R.id.post_user_slogan).text = item.author.signature

        itemView.findViewById<TextView>(R.id.post_time).text = item.createTime.formatDateTime()

        itemView.findViewById<AvatarView>(R.id.post_user_icon).setOnClick {
            watchUser(item.author.id)
        }

        itemView.findViewById<TextView>(R.id.post_title).text = item.title.trim()
        // An empty string is passed when the author has no member frame.
        itemView.findViewById<AvatarView>(R.id.post_user_icon).load(
            item.author.bigAvatar, item.author.memberFrame?.pictureFrame ?: ""
        )

        val postBackground = itemView.findViewById<ImageView>(R.id.post_background)
        val background = item.postInteractiveListModel.background
        val roundedCorner = itemView.context.dipToPx(10)
        // When host is null, the request falls back to the background view's own context.
        var requestContext: Any? = host
        // The same options lambda is applied to the builder and also handed to
        // ThumbnailImageListener.
        val options: RequestBuilder<Drawable>.() -> Unit = { format(DecodeFormat.PREFER_RGB_565) }
        // A width of -1 skips the resize parameter below.
        val maxWidth = DisplayUtils.getScreenSize(context)[0]
        if (background == null) {
            postBackground.setImageDrawable(null)
        } else {
            // The URL is kept in a mutable holder because that holder itself is passed to
            // ThumbnailImageListener.
            val realUrl = Ref.ObjectRef<String>()
            realUrl.element = background
            realUrl.element = background.toImageUrl()
            val uri = Uri.parse(realUrl.element)
            // A URL with no query gets "?" and one that already has a query gets "&". For example,
            // with width 1080, ".../p.jpg" becomes ".../p.jpg?x-oss-process=image/resize,l_1080".
            val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
            // Ask the image service for a copy resized to the content width
            if (maxWidth != -1) {
                realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,l_" + maxWidth
            }
            if (requestContext == null) {
                requestContext = postBackground.context
            }
            // Fragment and FragmentActivity are checked before the general Context branch because
            // both would otherwise match it. A finishing or destroyed activity yields null, which
            // skips the load and leaves the previous drawable in place.
            val manager: RequestManager? = when (requestContext) {
                is Fragment -> Glide.with(requestContext)
                is FragmentActivity ->
                    if (!requestContext.isFinishing && !requestContext.isDestroyed) Glide.with(requestContext) else null
                is Context -> Glide.with(requestContext)
                else -> null
            }
            manager?.load(realUrl.element)?.let { builder ->
                when {
                    // The transform depends on roundedCorner: 0 gives a plain crop, a positive
                    // value gives rounded corners, -1 gives a circle, and any other negative
                    // applies no transform. Here the value is 10dp, for example 30px at 3x
                    // density, so the rounded branch is taken.
                    roundedCorner == 0 -> builder.transform(CenterCrop())
                    roundedCorner > 0 -> builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                    roundedCorner == -1 -> builder.transform(CircleCrop())
                }
                builder.listener(
                    ThumbnailImageListener(postBackground, -1, null, roundedCorner, realUrl, options, postBackground)
                )
                options.invoke(builder)
                builder.into(postBackground)
            }
        }
        // Type 1 shows the answer label; every other type shows the vote label.
        itemView.findViewById<ColorfulTextView>(R.id.post_type)
            .setText(if (item.postInteractiveListModel.type == 1) R.string.common_post_type_answer else R.string.common_post_type_vote)

        // State 1 shows the "continue" label with the view enabled. Any other state shows "closed"
        // with the view disabled.
        val showClose = item.postInteractiveListModel.state == 1
        itemView.findViewById<ColorfulTextView>(R.id.post_status)
            .setText(if (showClose) R.string.common_post_status_continue else R.string.common_post_status_closed)
        itemView.findViewById<ColorfulTextView>(R.id.post_status).isEnabled = showClose


        // The logo is hidden only when logoType is 1.
        itemView.findViewById<ImageView>(R.id.id_logo)
            .setVisible(item.author.logoType != 1)

        itemView.findViewById<ImageView>(R.id.id_logo)
            .setImageResource(LogoType.getLogo(item.author.logoType))

        // The cover is shown only when the author's state is 2.
        itemView.findViewById<ImageView>(R.id.forbid_cover)
            .setVisible(item.author.state == 2)

        itemView.findViewById<MedalImageView>(R.id.medal_icon).showMedal(model)
        itemView.findViewById<TextView>(R.id.like_count).text = formatCount(item.likeNum)
        // Comment and forward counts are shown as raw numbers, while the like count goes through
        // formatCount.
        itemView.findViewById<TextView>(R.id.comment_count).text = "${item.commentNum}"
        itemView.findViewById<TextView>(R.id.forward_count).text = "${item.forwardNum}"
        // This resets any animation a recycled row may still be playing and jumps straight to the
        // frame that matches the bound like state.
        itemView.findViewById<ColorfulImageView>(R.id.like_icon).pauseAnimation()
        itemView.findViewById<LottieAnimationView>(R.id.like_icon).progress =
            if (item.isLike) 1.0f else 0.0f
        // The item is toggled and the row repainted before the request is sent. Liking plays the
        // animation, while unliking jumps to frame 0 without animating.
        itemView.findViewById<LinearLayout>(R.id.like_layout).setOnClick {
            item.toggleLike()
            if (item.isLike) {
                itemView.findViewById<ColorfulImageView>(R.id.like_icon).playAnimation()
                itemView.findViewById<TextView>(R.id.like_count).text = formatCount(item.likeNum)
                LikePopup.INSTANCE.showLikeAnimation(context)
            } else {
                itemView.findViewById<ColorfulImageView>(R.id.like_icon).pauseAnimation()
                itemView.findViewById<LottieAnimationView>(R.id.like_icon).apply {
                    progress = 0.0f
                }
                itemView.findViewById<TextView>(R.id.like_count).text = formatCount(item.likeNum)
            }
            item.likePost()
        }

        // A fresh adapter is created on every bind, carrying this post's module id and name.
        val tagAdapter = PostTagListAdapter(item.moduleId, item.moduleName)
        itemView.findViewById<RecyclerView>(R.id.tag_list).adapter = tagAdapter

        val tags = filterTags(item)
        // When no tags survive filtering, the list is hidden and the new adapter stays empty.
        if (tags.isEmpty()) {
            itemView.findViewById<RecyclerView>(R.id.tag_list).setVisible(false)
        } else {
            itemView.findViewById<RecyclerView>(R.id.tag_list).setVisible(true)
            tagAdapter.submitList(tags)
        }

        itemView.findViewById<ImageView>(R.id.post_item_more).setOnClick {
            // Without a token, the user is sent to the login route instead of seeing options.
            if (AccountManager.hasToken()) {
                BottomOptionDialog.share(
                    itemView.context,
                    item
                )
                val roleId = item.author.id
                // If there is no current user info, isMine is false.
                val isMine =
                    GlobalDataSource.userInfo.value?.id == roleId
                val actionList = BottomOptionDialog.buildOperateItems(item, isMine)
                BottomOptionDialog(
                    itemView.context,
                    actionList.map { itemView.context.getString(it.name) },
                ) {
                    // The clicked index maps back to actionList because the labels were built from
                    // that same list in the same order.
                    BottomOptionDialog.handleOptionClick(
                        itemView.context,
                        item,
                        actionList[it],
                        isMine
                    )
                }.show()
            } else {
                Router.navigate("/account/login")
            }
        }
        itemView.setOnClick {
            // adapterPosition is read when the click happens, so it reflects the row's current
            // position rather than the position at bind time.
            toDetail(item, adapterPosition)
        }
        itemView.findViewById<TextView>(R.id.forward_count).setOnClick {
            Router.navigate("/bbs/moment/post") {
                withParcelable("forwardOrigin", item)
            }
        }
        itemView.findViewById<TextView>(R.id.comment_count).setOnClick {
            toDetail(item, adapterPosition, true)
        }
    }

    // Tabs 1 and 4 keep only type-5 tags. Other tabs keep types 1 and 5, and type-1 tags come
    // first because both comparators sort ascending by type. The sort is stable, so tags of equal
    // type keep their original order.
    private fun filterTags(item: PostItem): List<TagTypeModel> {
        return if (tabType == 1 || tabType == 4) {
            item.tagList.filter { it.type == 5 }
                .sortedWith(AscendingTagTypeComparator())
        } else {
            item.tagList.filter { it.type == 1 || it.type == 5 }
                .sortedWith(TagTypeComparator())
        }
    }

    // The showIme flag is added to the route only when it is true.
    private fun toDetail(item: PostItem, bindingAdapterPosition: Int, showIme:Boolean=false) {
        AnalyticsTracker.trackClickPage(
            item,
            bindingAdapterPosition
        )
        Router.navigate("/bbs/post/detail") {
            withLong("postId", item.id)
            if (showIme) {
                withBoolean("showIme", showIme)
            }
        }
    }

    // In tab 2, tapping the avatar does nothing.
    private fun watchUser(roleId: Long) {
        if (tabType != 2) {
            Router.navigate("/user/info") {
                withLong("roleId", roleId)
            }
        }
    }

    // Orders tags ascending by their type value.
    private class TagTypeComparator : Comparator<TagTypeModel> {
        override fun compare(o1: TagTypeModel, o2: TagTypeModel): Int {
            return compareValues(o1.type, o2.type)
        }
    }

    // Orders tags exactly as TagTypeComparator does: ascending by type.
    private class AscendingTagTypeComparator : Comparator<TagTypeModel> {
        override fun compare(o1: TagTypeModel, o2: TagTypeModel): Int {
            return compareValues(o1.type, o2.type)
        }
    }
}
