/*
 * Binds one post into a feed row, covering the author header, text with mention links, images,
 * counts, like button, forwarded original and a horizontal tag list. A post whose author has the
 * nickname "-1*11" and id 1 gets Broccoli loading placeholders, and every click handler returns
 * early for it. bindData sets each view and re-creates each listener, and the listeners read
 * selfPost when they fire, so they follow the latest bind. A like click toggles the item at once
 * and then calls likePost. If the request fails, likePost toggles it back and repaints only while
 * boundPost is still that same item.
 */
package com.galrovio.rastar.adapter

import android.annotation.SuppressLint
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.formatDateTime
import app.tracking.AnalyticsTracker
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.toAnimationTarget
import com.galrovio.common.router.Router
import com.galrovio.common.view.text.TextViewExt
import com.galrovio.common.view.widget.ColorfulImageView
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TagTypeModel
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.setUserLinkText
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.ui.popup.LikePopup
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.image.ThreadImageView
import com.galrovio.rastar.view.widget.BottomOptionDialog
import com.galrovio.rastar.view.widget.ForwardPostLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.android.synthetic.main.item_moment_list.view.*

class MomentThreadItemViewHolder(itemView: View, val type: Int, tagPool: RecyclerView.RecycledViewPool, val payload: Any?) :
    RecyclerView.ViewHolder(itemView) {
    // Created on first use. A placeholder bind adds the five header and content views and shows
    // them, and any other bind removes all placeholders again.
    private val broccoli: me.samlss.broccoli.Broccoli by lazy { me.samlss.broccoli.Broccoli() }
    // Set on every bind and read by the click lambdas and PostImageTouchListener only when an
    // event arrives, so a reused holder acts on its current post.
    private var selfPost = true

    // The item from the latest bind, compared by identity in likePost so a late failure does not
    // repaint a row now showing another post.
    private var boundPost: PostItem? = null

    // Runs once per holder: the tag list scrolls horizontally and shares the pool passed in by the
    // caller, so tag rows are reused across feed items.
    init {
        itemView.findViewById<RecyclerView>(R.id.tag_list).layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.tag_list).setRecycledViewPool(
            tagPool
        )
    }

    // Runs in GlobalDataSource's scope rather than one tied to this holder. The request runs on
    // the IO dispatcher, and on success the like is tracked with the already toggled isLike. Any
    // exception toggles the item back on Main, so the model is reverted even when the row has been
    // recycled, while the views are reset only if the row still shows this item.
    private fun likePost(item: PostItem) {
        GlobalDataSource.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.likePost(item.id)
                }
                AnalyticsTracker.trackPageLike(item, item.isLike)
            } catch (exception: Exception) {
                // like failures revert the toggled state
                withContext(Dispatchers.Main) {
                    item.toggleLike()
                    // Identity check (===), not equals: only the exact object bound last may
                    // update these views.
                    if (boundPost === item) {
                        itemView.findViewById<ColorfulImageView>(R.id.like_icon).pauseAnimation()
                        itemView.findViewById<ColorfulImageView>(R.id.like_icon).progress =
                            if (item.isLike) 1.0f else 0.0f
                        itemView.findViewById<TextView>(R.id.like_count).text = formatCount(item.likeNum)
                    }
                }
            }
        }
    }

    // Reassigns all texts, visibilities and listeners on every call, so calling it again on a
    // recycled holder replaces the previous post's state. When content is empty the text is not
    // set here, and the view is hidden further down instead.
    @SuppressLint("ClickableViewAccessibility")
    fun bindData(postItem: PostItem, model: MaterialUiModel?) {
        // placeholder post: show loading placeholders instead of content
        selfPost = "-1*11" == postItem.author.nickName && 1L == postItem.author.id
        boundPost = postItem
        if (selfPost) {
            broccoli.addPlaceholders(
                itemView.findViewById<TextView>(R.id.post_user_name).toAnimationTarget(),
                itemView.findViewById<TextView>(R.id.post_time).toAnimationTarget(),
                itemView.findViewById<TextViewExt>(R.id.post_content).toAnimationTarget(),
                itemView.findViewById<ThreadImageView>(R.id.post_images).toAnimationTarget(),
                itemView.findViewById<TextView>(R.id.post_user_slogan).toAnimationTarget()
            )
            broccoli.show()
        } else {
            broccoli.removeAllPlaceholders()
        }
        val context = itemView.context
        itemView.findViewById<TextView>(R.id.post_user_name).text = postItem.author.nickName
        itemView.findViewById<TextView>(R.id.post_user_slogan).text = postItem.author.signature
        itemView.findViewById<TextView>(R.id.post_time).text = postItem.createTime.formatDateTime()
        itemView.findViewById<AvatarView>(R.id.post_user_icon).setOnClick {
            if (selfPost) {
                return@setOnClick
            }
            watchUser(postItem.author.id)
        }
        if (postItem.content.isNotEmpty()) {
            // Mentions come from both the post and its forwarded source, and a null source adds
            // none.
            val atList = arrayListOf<AtUser>().apply {
                addAll(postItem.postNewsModel.ccList)
                addAll(postItem.postNewsModel.sourcePostInfo?.ccList ?: emptyList())
            }
            if (atList.isNotEmpty()) {
                itemView.findViewById<TextViewExt>(R.id.post_content).setUserLinkText(
                    postItem.content, atList
                )
                // On ACTION_UP the touch point is turned into a character offset. Padding is
                // subtracted and scroll is added: with x = 50, totalPaddingLeft = 10 and scrollX =
                // 0, startX is 40. The first ClickableSpan at that offset is clicked and the event
                // consumed. Otherwise false is returned, so the view's own click to the detail
                // page still runs.
                itemView.findViewById<TextViewExt>(R.id.post_content)
                    .setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent): Boolean {
                            if (MotionEvent.ACTION_UP == event.action) {
                                val textView =
                                    itemView.findViewById<TextViewExt>(R.id.post_content)
                                val text = textView.text
                                // Span lookup only happens when the text is a SpannedString; any
                                // other text type falls through to return false.
                                if (text is SpannedString) {
                                    val x = event.x.toInt()
                                    val y = event.y.toInt()
                                    val widgetX = x - textView.totalPaddingLeft
                                    val widgetY = y - textView.totalPaddingTop
                                    val startX = widgetX + textView.scrollX
                                    val startY = widgetY + textView.scrollY
                                    val textLayout = textView.layout
                                    val startLine = textLayout.getLineForVertical(startY)
                                    val offset =
                                        textLayout.getOffsetForHorizontal(startLine, startX.toFloat())
                                    val links =
                                        text.getSpans(
                                            offset, offset,
                                            ClickableSpan::class.java
                                        )
                                    if (links.isNotEmpty()) {
                                        links[0].onClick(textView)
                                        return true
                                    }
                                }
                            }
                            return false
                        }
                    })
            } else {
                itemView.findViewById<TextViewExt>(R.id.post_content).text = postItem.content
            }
        }

        // Content is capped at four lines and hidden when empty, and a tap opens the detail page
        // unless this is a placeholder.
        itemView.findViewById<TextViewExt>(R.id.post_content).run {
            maxLines = 4
            setVisible(postItem.content.isNotEmpty())
            setOnClick {
                if (selfPost) {
                    return@setOnClick
                }
                toDetail(postItem, adapterPosition)
            }
        }

        // Taps on the image grid open the detail page through PostImageTouchListener instead of
        // reaching the images.
        itemView.findViewById<ThreadImageView>(R.id.post_images)
            .setOnTouchListener(PostImageTouchListener(postItem, this, postItem, model))
        // The avatar is only loaded when a big avatar URL is present, and the member frame is
        // passed along when one exists.
        if (postItem.author.bigAvatar.isNotEmpty()) {
            itemView.findViewById<AvatarView>(R.id.post_user_icon)
                .load(
                    postItem.author.bigAvatar,
                    postItem.author.memberFrame?.pictureFrame ?: ""
                )
        }
        // The logo view is hidden when logoType is 1. The resource from LogoType.getLogo is still
        // assigned either way.
        itemView.findViewById<ImageView>(R.id.id_logo).setVisible(postItem.author.logoType != 1)
        itemView.findViewById<ImageView>(R.id.id_logo).setImageResource(LogoType.getLogo(postItem.author.logoType))
        // The cover is shown only when the author state equals 2.
        itemView.findViewById<ImageView>(R.id.forbid_cover).setVisible(postItem.author.state == 2)
        itemView.findViewById<MedalImageView>(R.id.medal_icon).showMedal(model)
        // Only the like count goes through formatCount; comment and forward counts are shown as
        // plain numbers.
        itemView.findViewById<TextView>(R.id.like_count).text = formatCount(postItem.likeNum)
        itemView.findViewById<TextView>(R.id.comment_count).text = postItem.commentNum.toString()
        itemView.findViewById<TextView>(R.id.forward_count).text = postItem.forwardNum.toString()

        // The payload given to the constructor is forwarded to the image grid on every bind.
        itemView.findViewById<ThreadImageView>(R.id.post_images)
            .submitImageList(postItem.postNewsModel.imageList, payload)

        // Any running animation is stopped and the icon is jumped to its end frame (1.0 when
        // liked, 0.0 otherwise), so a recycled row never shows the previous post's animation.
        itemView.findViewById<ColorfulImageView>(R.id.like_icon).pauseAnimation()
        itemView.findViewById<ColorfulImageView>(R.id.like_icon).progress =
            if (postItem.isLike) 1.0f else 0.0f
        itemView.findViewById<LinearLayout>(R.id.like_layout).setOnClick {
            if (selfPost) {
                return@setOnClick
            }
            // The icon and count are updated right away from the toggled state, before likePost
            // sends the request. A failed request reverts the toggled state.
            postItem.toggleLike()
            // Liking plays the icon animation and the popup, while unliking jumps straight to
            // frame 0 with no animation.
            if (postItem.isLike) {
                itemView.findViewById<ColorfulImageView>(R.id.like_icon).playAnimation()
                itemView.findViewById<TextView>(R.id.like_count).text = formatCount(postItem.likeNum)
                LikePopup.INSTANCE.showLikeAnimation(context)
            } else {
                itemView.findViewById<ColorfulImageView>(R.id.like_icon).pauseAnimation()
                itemView.findViewById<ColorfulImageView>(R.id.like_icon).progress = 0.0f
                itemView.findViewById<TextView>(R.id.like_count).text = formatCount(postItem.likeNum)
            }
            likePost(postItem)
        }
        // The forwarded layout is filled only when a source post exists, but its visibility is set
        // in both cases.
        if (postItem.postNewsModel.sourcePostInfo != null) {
            itemView.findViewById<ForwardPostLayout>(R.id.forward_origin_layout)
                .inflateForwardPostData(postItem.postNewsModel.sourcePostInfo)
        }
        itemView.findViewById<ForwardPostLayout>(R.id.forward_origin_layout)
            .setVisible(postItem.postNewsModel.sourcePostInfo != null)
        // A new adapter is built on every bind from the post's module id and name, so tags never
        // carry over from the previous post.
        val tagAdapter = PostTagListAdapter(postItem.moduleId, postItem.moduleName)
        itemView.findViewById<RecyclerView>(R.id.tag_list).adapter = tagAdapter
        val filteredList = filterTags(postItem)
        if (!filteredList.isNullOrEmpty()) {
            itemView.findViewById<RecyclerView>(R.id.tag_list)
                .setVisible(true)
            tagAdapter.submitList(filteredList)
        } else {
            itemView.findViewById<RecyclerView>(R.id.tag_list).setVisible(false)
        }
        // Without a token the button only routes to login. With one, BottomOptionDialog.share runs
        // first, and then an options dialog is built. isSelf is false when no user info is loaded.
        // A tapped index maps back into items, whose order matches the displayed labels.
        itemView.findViewById<ImageView>(R.id.post_item_more).setOnClick {
            if (AccountManager.hasToken()) {
                if (selfPost) {
                    return@setOnClick
                }
                BottomOptionDialog.share(itemView.context, postItem)
                val isSelf = postItem.author.id == (GlobalDataSource.userInfo.value)?.id
                val items = BottomOptionDialog
                    .buildOperateItems(postItem, isSelf)
                BottomOptionDialog(
                    itemView.context,
                    items.map { itemView.context.getString(it.name) }) {
                    BottomOptionDialog.handleOptionClick(itemView.context, postItem, items[it], isSelf)
                }.show()
            } else {
                Router.navigate("/account/login")
            }
        }
        itemView.setOnClick {
            if (selfPost) {
                return@setOnClick
            }
            toDetail(postItem, adapterPosition)
        }
        // Opens the compose screen with the whole post passed as the forwardOrigin parcelable.
        itemView.findViewById<TextView>(R.id.forward_count).setOnClick {
            if (selfPost) {
                return@setOnClick
            }
            Router.navigate("/bbs/moment/post") {
                withParcelable("forwardOrigin", postItem)
            }
        }
        // Same detail page as a row tap, but with showIme set to true.
        itemView.findViewById<TextView>(R.id.comment_count).setOnClick {
            if (selfPost) {
                return@setOnClick
            }
            toDetail(postItem, adapterPosition, true)
        }
    }

    // Records the click with its adapter position before navigating. The showIme extra is only
    // added when true, so a plain open leaves it absent.
    private fun toDetail(item: PostItem, pos: Int, showIme: Boolean = false) {
        AnalyticsTracker.trackClickPage(item, pos)
        Router.navigate("/bbs/post/detail") {
            withLong("postId", item.id)
            if (showIme) {
                withBoolean("showIme", showIme)
            }
        }
    }

    // Opening the user page is skipped entirely for holders created with type 2.
    private fun watchUser(id: Long) {
        if (type != 2) {
            Router.navigate("/user/info") {
                withLong("roleId", id)
            }
        }
    }

    // Holds the holder, not just the item, so selfPost and adapterPosition are read when the touch
    // happens. Placeholder posts return false for every action. Otherwise only ACTION_UP is
    // consumed, opening the detail page.
    private class PostImageTouchListener(
        val item: PostItem, val holder: MomentThreadItemViewHolder,
        item1: PostItem, model: MaterialUiModel?
    ) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            if (holder.selfPost) {
                return false
            }
            return if (MotionEvent.ACTION_UP == event.action) {
                holder.toDetail(item, holder.adapterPosition)
                true
            } else {
                false
            }
        }
    }

    // Types 1 and 4 keep only tags of type 5. Other types keep tags of types 1 and 5, sorted
    // ascending by type, so [5, 1, 5] becomes [1, 5, 5]. sortedWith is stable, so equal types keep
    // their original order.
    private fun filterTags(item: PostItem): List<TagTypeModel> {
        return if (type == 1 || type == 4) {
            item.tagList.filter {
                it.type == 5
            }.sortedWith(SpecialTagComparator())
        } else {
            item.tagList.filter {
                it.type == 1 || it.type == 5
            }.sortedWith(TagTypeComparator())
        }
    }

    // Casts both arguments to TagTypeModel, so both must be non-null tag models, and orders them
    // by ascending type.
    class TagTypeComparator<T> : Comparator<T> {
        override fun compare(first: T?, second: T?): Int {
            return compareValues(
                (first as TagTypeModel).type,
                (second as TagTypeModel).type
            )
        }
    }

    // Orders exactly like TagTypeComparator. In filterTags its input holds only type 5, so every
    // pair compares equal and the list keeps its original order.
    class SpecialTagComparator<T> : Comparator<T> {
        override fun compare(first: T?, second: T?): Int {
            return compareValues(
                (first as TagTypeModel).type,
                (second as TagTypeModel).type
            )
        }
    }
}
