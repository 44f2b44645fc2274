/*
 * Binds one PostItem into a feed row and wires that row's actions. bindData fills the author
 * header, cover image, badges, counters, like button, tag strip and "more" menu, and sets fresh
 * click listeners on every call. The like click changes the item and the icon first, then likePost
 * sends the request in the background and undoes the change if it fails. boundPost is shared by
 * the two methods: bindData sets it, and the failure path in likePost checks it so a reused row is
 * not overwritten. viewType is fixed per holder and decides which tags are shown and whether the
 * avatar opens a profile.
 */
package com.galrovio.rastar.adapter

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.context.formatDateTime
import app.image.listener.JpgRetryListener
import app.image.transform.toImageUrl
import app.tracking.AnalyticsTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.getViewWidth
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulImageView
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.android.synthetic.main.thread_item.view.*

class ThreadItemViewHolder(
    itemView: View, private val viewType: Int, tagListViewPool: RecyclerView.RecycledViewPool,
    imageListViewPool: RecyclerView.RecycledViewPool, dependency: Any?
) : RecyclerView.ViewHolder(itemView) {
    // This runs once per holder, not per bind: the tag strip gets a horizontal layout and shares
    // the given pool with other rows, so tag views are reused across holders.
    init {
        val tagListRv: RecyclerView = itemView.findViewById(R.id.tag_list)
        tagListRv.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.tag_list).setRecycledViewPool(tagListViewPool)
    }

    // Holds the item most recently passed to bindData, so a late like failure can tell whether
    // this row still shows that post.
    private var boundPost: PostItem? = null

    // Only the like click in bindData calls this, after the item and its views have already been
    // toggled.
    private fun likePost(item: PostItem) {
        // The network call runs on IO. Tracking runs only after it returns, with isLike as already
        // toggled by the click. A failed request reverts the toggled state.
        GlobalDataSource.launch {
            try {
                withContext(Dispatchers.IO) {
                    BBSRemoteDataSource.likePost(item.id)
                }
                AnalyticsTracker.trackPageLike(item, item.isLike)
            } catch (e: Exception) {
                // The item is toggled back even if the row now shows another post, so the model
                // stays correct. The views are touched only on Main.
                withContext(Dispatchers.Main) {
                    item.toggleLike()
                    // This is an identity check, not equals, so a recycled holder bound to a
                    // different object is left alone.
                    if (boundPost === item) {
                        itemView.findViewById<ColorfulImageView>(R.id.like_icon).pauseAnimation()
                        itemView.findViewById<ColorfulImageView>(R.id.like_icon).progress =
                            if (item.isLike) 1f else 0f
                        itemView.findViewById<TextView>(R.id.like_count).text = formatCount(item.likeNum)
                    }
                }
            }
        }
    }

    // Each call rebinds every view and replaces every listener, so the lambdas capture this item.
    // boundPost is set first, before any click can start likePost.
    fun bindData(item: PostItem, materialUiModel: MaterialUiModel?) {
        boundPost = item
        val context = itemView.context
        val nameView: TextView = itemView.findViewById(R.id.post_user_name)
        nameView.text = item.author.nickName
        val sloganView: TextView = itemView.findViewById(R.id.post_user_slogan)
        sloganView.text = item.author.signature
        val timeView: TextView = itemView.findViewById(R.id.post_time)
        timeView.text = item.createTime.formatDateTime()
        val iconView: AvatarView = itemView.findViewById(R.id.post_user_icon)
        iconView.onClick {
            watchUser(item.author.id)
        }
        val postTitleTv: TextView = itemView.findViewById(R.id.post_title)
        postTitleTv.text = item.title.trim()
        // An author without a member frame passes an empty path.
        val path = item.author.memberFrame?.pictureFrame ?: ""
        iconView.load(item.author.bigAvatar, path)

        // 封面图片：
        val coverImg: ColorfulImageView = itemView.findViewById(R.id.cover_img)
        val imgUrl = item.bgImg.imgUrl
        val cornerRadius = context.dipToPx(10)
        val viewWidth = itemView.getViewWidth()
        // extra request options applied before loading
        val onRequest: (RequestBuilder<Drawable>) -> Unit = {}
        // Clearing the drawable keeps a recycled row from showing the previous post's cover.
        if (imgUrl == null) {
            coverImg.setImageDrawable(null)
        } else {
            var bgImgUrl = imgUrl.toImageUrl()
            val coverContext = coverImg.context
            // The result is null while the activity is finishing or destroyed. The safe-call chain
            // then skips the whole load.
            val requestManager: RequestManager? = when (coverContext) {
                is FragmentActivity -> {
                    if (coverContext.isFinishing || coverContext.isDestroyed) {
                        null
                    } else {
                        Glide.with(coverContext)
                    }
                }

                else -> Glide.with(coverContext)
            }
            val uri = Uri.parse(bgImgUrl)
            val names = uri.queryParameterNames
            // For example, with a width of 320, "a.jpg" becomes
            // "a.jpg?x-oss-process=image/resize,w_320" and "a.jpg?v=2" becomes
            // "a.jpg?v=2&x-oss-process=image/resize,w_320". A width of -1 leaves the URL as it is.
            val separator = if (names.isNullOrEmpty()) "?" else "&"
            if (viewWidth != -1) {
                bgImgUrl += separator + "x-oss-process=image/resize,w_" + viewWidth
            }
            requestManager?.load(bgImgUrl)
                ?.placeholder(R.drawable.default_post_cover)
                ?.let {
                    // A radius of 0 means a plain center crop, a positive radius also rounds the
                    // corners, and -1 means a circle. cornerRadius comes from 10 dip, so on a real
                    // screen the rounded branch is taken.
                    when {
                        cornerRadius == 0 -> it.transform(CenterCrop())
                        cornerRadius > 0 -> it.transform(CenterCrop(), RoundedCorners(cornerRadius))
                        cornerRadius == -1 -> it.transform(CircleCrop())
                        else -> it
                    }
                }
                ?.listener(JpgRetryListener(coverImg, R.drawable.default_post_cover, null, cornerRadius, bgImgUrl, onRequest, coverImg))
                ?.also { onRequest(it) }
                ?.into(coverImg)
        }

        // id 认证图标
        val logoIcon: ImageView = itemView.findViewById(R.id.id_logo)
        // Logo type 1 hides the badge. Every other type shows the drawable that LogoType maps it
        // to.
        logoIcon.setVisible(item.author.logoType != 1)
        logoIcon.setImageResource(LogoType.getLogo(item.author.logoType))
        val mask: ImageView = itemView.findViewById(R.id.forbid_cover)
        mask.setVisible(item.author.state == 2)
        itemView.findViewById<MedalImageView>(R.id.medal_icon).showMedal(materialUiModel)
        val likeCountTv: TextView = itemView.findViewById(R.id.like_count)
        likeCountTv.text = formatCount(item.likeNum)
        val commentCountTv: TextView = itemView.findViewById(R.id.comment_count)
        commentCountTv.text = item.commentNum.toString()
        val forwardCountTv: TextView = itemView.findViewById(R.id.forward_count)
        forwardCountTv.text = item.forwardNum.toString()
        val likeIconIv: ColorfulImageView = itemView.findViewById(R.id.like_icon)
        // Pausing and then setting the progress clears any animation left over from a recycled
        // row: 1f shows the liked frame and 0f the unliked one.
        likeIconIv.pauseAnimation()
        likeIconIv.progress = if (item.isLike) 1f else 0f
        val likeLayout: LinearLayout = itemView.findViewById(R.id.like_layout)
        // The update happens before the request: the model and the views change right away, and
        // likePost only undoes them if the request throws.
        likeLayout.onClick {
            item.toggleLike()
            if (item.isLike) {
                likeIconIv.playAnimation()
                likeCountTv.text = formatCount(item.likeNum)
                LikePopup.INSTANCE.showLikeAnimation(context)
            } else {
                likeIconIv.pauseAnimation()
                likeIconIv.progress = 0f
                likeCountTv.text = formatCount(item.likeNum)
            }
            likePost(item)
        }
        // A new adapter is made on each bind with this post's module, and the views are drawn from
        // the pool shared in init.
        val adapter = PostTagListAdapter(item.moduleId, item.moduleName)
        val tagListRv: RecyclerView = itemView.findViewById<RecyclerView>(R.id.tag_list)
        tagListRv.adapter = adapter
        val tag = filterTagList(item)
        // The strip is hidden when filtering leaves no tags, so an empty row takes no space.
        if (tag.isEmpty()) {
            tagListRv.setVisible(false)
        } else {
            tagListRv.setVisible(true)
            adapter.submitList(tag)
        }
        val moreBtn: ImageView = itemView.findViewById(R.id.post_item_more)
        moreBtn.onClick {
            // Without a token the menu never opens and the user is sent to login instead.
            if (AccountManager.hasToken()) {
                BottomOptionDialog.share(itemView.context, item)
                val userId = item.author.id
                val mineUserId = GlobalDataSource.userInfo.value
                // isMine is false until userInfo has a value, and then true only if the ids match.
                val isMine = mineUserId != null && userId == mineUserId.id
                val operateList = BottomOptionDialog.buildOperateItems(item, isMine)
                // names is built in the same order as operateList, so the index the dialog returns
                // picks the matching operation.
                val names: MutableList<String> = ArrayList(operateList.size)
                for (operateModel in operateList) {
                    names.add(itemView.context.getString(operateModel.name))
                }
                BottomOptionDialog(itemView.context, names) { status ->
                    BottomOptionDialog.handleOptionClick(itemView.context, item, operateList!![status], isMine)
                }.show()
            } else {
                Router.instance.navigate("/account/login")
            }
        }
        // adapterPosition is read at click time, so tracking gets the row's current position, not
        // the one it had when bound.
        itemView.onClick {
            toDetail(item, adapterPosition)
        }
        forwardCountTv.onClick {
            Router.instance.navigate("/bbs/moment/post") {
                withParcelable("forwardOrigin", item)
            }
        }
        // This opens the same detail page as a row tap, but asks it to show the input method.
        commentCountTv.onClick {
            toDetail(item, adapterPosition, true)
        }
    }

    // The showIme extra is added only when it is true, so a plain open sends only postId.
    private fun toDetail(item: PostItem, position: Int, showIm: Boolean = false) {
        AnalyticsTracker.trackClickPage(item, position)
        Router.instance.navigate("/bbs/post/detail") {
            withLong("postId", item.id)
            if (showIm) {
                withBoolean("showIme", showIm)
            }
        }
    }

    // Sorts tags by ascending type.
    private class TagTypeSortComparator : Comparator<TagTypeModel> {
        override fun compare(lhs: TagTypeModel, rhs: TagTypeModel): Int {
            return lhs.type.compareTo(rhs.type)
        }
    }

    private class TagTypeComparator : Comparator<TagTypeModel> {
        override fun compare(lhs: TagTypeModel, rhs: TagTypeModel): Int {
            return lhs.type.compareTo(rhs.type)
        }
    }

    // Example with tag types [5, 3, 1]: view types 1 and 4 keep [5], and every other view type
    // keeps [1, 5], with type 1 first after sorting.
    private fun filterTagList(item: PostItem): List<TagTypeModel> {
        // 只展示特殊类型
        return if (viewType == 1 || viewType == 4) {
            item.tagList.filter {
                it.type == 5
            }
                .sortedWith(TagTypeComparator())
        } else {
            item.tagList.filter {
                it.type == 1 || it.type == 5
            }.sortedWith(TagTypeSortComparator())
        }
    }

    private fun watchUser(id: Long) {
        // For view type 2, tapping the avatar does nothing.
        if (viewType != 2) {
            Router.instance.navigate("/user/info") { withLong("roleId", id) }
        }
    }
}
