/*
 * Shows the header of a post detail screen: the author's avatar, frame, ban cover, medal, logo and
 * follow button, plus the title, time, HTML body, tag list, comment count and a comment sort
 * control. initView binds the views, reports the comment title height and a scroll offset to the
 * host activity once layout is known, and then renders the "detail" argument through updatePost if
 * one was passed. updatePost fills the views and sets loaded, which isCollapsible returns.
 * handleEvent keeps the follow button and comment count in step with app events. The sort popup
 * hands the chosen sort to the host activity.
 */
package com.galrovio.rastar.ui.bbs

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import app.popup.PopupUtils
import app.context.dipToPx
import app.context.formatDateTime
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PostTagListAdapter
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TagTypeModel
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.popup.SortPopupWindow
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.widget.FollowButton
import com.galrovio.rastar.view.widget.ThreadContentWebView
import kotlin.jvm.internal.Ref

/**
 * The host activity can push a post through updatePost and read getHeaderHeight. onAttach casts
 * the context to PostDetailActivity, so attaching to any other activity throws ClassCastException.
 */
class PostDetailFragment : BaseFragment(), PostDetailActivity.PostDetailDataInteractor {
    private lateinit var postContent: ThreadContentWebView
    private lateinit var postTitle: TextView
    private lateinit var userName: TextView
    private lateinit var userIcon: AvatarView
    private lateinit var userSlogan: TextView
    private lateinit var postTime: TextView
    private lateinit var forbidCover: ImageView
    private lateinit var postCover: ImageView
    private lateinit var medalIcon: MedalImageView
    private lateinit var idLogo: ImageView
    private lateinit var followBt: FollowButton
    private lateinit var tagListView: RecyclerView
    private lateinit var commentListTitle: TextView
    private lateinit var sortBtn: TextView
    private var hostActivity: PostDetailActivity? = null
    /**
     * Seeded from commentNum in updatePost, then moved by one for each comment add or delete event
     * in handleEvent.
     */
    private var commentCount: Int = 0
    /**
     * Stays false until updatePost finishes, so the header reports itself as not collapsible
     * before a post is shown.
     */
    private var loaded = false
    /**
     * Set from the title's position once it is laid out, and returned by getHeaderHeight.
     */
    private var scrollOffset = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_post_detail_info
    }

    override fun isCollapsible(): Boolean {
        return loaded
    }

    override fun bindData() {
        super.bindData()
        val context = requireContext()
        // The callback shows the chosen option label on the button and passes the sort to the
        // host's updateCommentCount. It casts getContext(), so it also relies on the host being
        // PostDetailActivity.
        val window = SortPopupWindow.createCommentSortWindow(context) { options, sort ->
            sortBtn.text = options
            (getContext() as PostDetailActivity).updateCommentCount(sort)
        }
        sortBtn.setText(R.string.default_sort)
        sortBtn.onClick {
            // The popup drops from the tapped view, with negative offsets of 15 dp and 1 dp
            // converted to pixels for the current density.
            PopupUtils.showAsDrop(window, it, -sortBtn.context.dipToPx(15), -sortBtn.context.dipToPx(1))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = context as PostDetailActivity
    }

    override fun onDestroyView() {
        // The WebView is destroyed before the view hierarchy is released. postContent must not be
        // used again until initView rebinds it.
        postContent.destroy()
        super.onDestroyView()
    }

    override fun getHeaderHeight(): Int {
        return scrollOffset
    }

    override fun updatePost(data: PostItem) {
        val avatar = data.author.bigAvatar
        // Falls back to an empty string when the author has no member frame.
        val headAvatar = data.author.memberFrame?.pictureFrame ?: ""
                userIcon.load(avatar,headAvatar)
                userIcon.onClick {
                    Router.navigate("/user/info") {
                        withLong("roleId", data.author.id)
                    }
                }

                // The ban cover is shown only when the author's state equals 2 and is hidden
                // otherwise.
                forbidCover.setVisible(data.author.state == 2)

                val imgUrl = data.bgImg.imgUrl
                // This is an empty lambda. It is both applied to the request and given to the
                // listener, so the listener can reapply the same setup.
                val configure: RequestBuilder<Drawable>.() -> Unit = {}
                if (imgUrl == null) {
                    postCover.setImageDrawable(null)
                } else {
                    // shared with the load listener, which reads the final url
                    val realUrl = Ref.ObjectRef<String>()
                    realUrl.element = imgUrl
                    // The raw bgImg url is replaced by its toImageUrl form before the query is
                    // inspected.
                    realUrl.element = imgUrl.toImageUrl()
                    val uri = Uri.parse(realUrl.element)
                    // For example, "…/a.jpg" becomes "…/a.jpg?x-oss-process=…", while
                    // "…/a.jpg?v=1" becomes "…/a.jpg?v=1&x-oss-process=…".
                    val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
                    // ask the image server for a copy resized to 1080 px width
                    realUrl.element = realUrl.element + separator + "x-oss-process=image/resize,w_1080"
                    val context: Any? = postCover.context
                    // A FragmentActivity that is finishing or destroyed yields null, so no Glide
                    // load starts against a dying activity.
                    val manager: RequestManager? = when (context) {
                        is Fragment -> Glide.with(context)
                        is FragmentActivity -> if (!context.isFinishing && !context.isDestroyed) Glide.with(context) else null
                        is Context -> Glide.with(context)
                        else -> null
                    }
                    // When no manager is available, the view keeps whatever image it already had.
                    manager?.load(realUrl.element)?.let { builder ->
                        builder.placeholder(R.drawable.default_post_cover)
                        builder.transform(CenterCrop())
                        // The listener gets the same Ref holding the final resized url, plus the
                        // placeholder drawable and the target view.
                        builder.listener(ThumbnailImageListener(postCover, R.drawable.default_post_cover, null, 0, realUrl, configure, postCover))
                        builder.configure()
                        builder.into(postCover)
                    }
                }

                medalIcon.showMedal(data.author.usingMedal)

                // A result of 0 means there is no logo for this type, and the logo view is hidden.
                var resId = LogoType.getLogo(data.author.logoType)

                if (resId != 0) {
                    idLogo.setVisible(true)
                    idLogo.setImageResource(resId)
                } else {
                    idLogo.setVisible(false)
                }

                // An empty title leaves the title view at its layout visibility. Only non-empty
                // titles are forced visible, and they are trimmed.
                if (data.title.isNotEmpty()) {
                    postTitle.visibility = View.VISIBLE
                    postTitle.text = data.title.trim()
                }
                userName.text = data.author.nickName
                userSlogan.text = data.author.signature
                postTime.text = data.createTime.formatDateTime()

                followBt.setFollowState(data.author.id, data.author.isFollow())

                postContent.loadHtml(data.content)
                commentCount = data.commentNum
                commentListTitle.text = getString(R.string.comment_list_title, commentCount)
        // A new adapter is built on every call with the post's module id and name.
        val adapter = PostTagListAdapter(data.moduleId,data.moduleName)
        tagListView.setupRecyclerView(adapter, 0)
        // Only tags of type 1 or 5 are kept. They are sorted ascending by type, so type 1 comes
        // before type 5. sortedWith is stable, so tags of the same type keep their incoming order.
        adapter.submitList(data.tagList.filter {
            it.type == 1 || it.type == 5
        }.sortedWith(TagTypeComparator()))
        loaded = true
    }

    /**
     * Each element is cast to TagTypeModel, so a list of any other type throws ClassCastException
     * during sorting.
     */
    private class TagTypeComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as TagTypeModel).type, (b as TagTypeModel).type)
        }
    }

    fun setScrollOffset(offset: Int) {
        this.scrollOffset = offset
    }

    override fun handleEvent(event: MessageEvent) {
        if (event.body is FollowStateEvent) {
            followBt.onFollowStateChange(event.body as FollowStateEvent)
        } else if (event.body is ThreadChangeEvent) {
            val body = event.body as ThreadChangeEvent
            if (body.type == ItemEvent.COMMENT) {
                // The increment happens before formatting, so a count of 4 becomes 5 and the title
                // shows 5.
                commentListTitle.text = getString(R.string.comment_list_title, ++commentCount)
            }
        } else if (event.body is CommentChangeEvent) {
            val body = event.body as CommentChangeEvent
            if (body.type == ItemEvent.COMMENT_DELETE) {
                // The decrement happens before formatting, so a count of 5 becomes 4 and the title
                // shows 4.
                commentListTitle.text = getString(R.string.comment_list_title, --commentCount)
            }
        }
    }

    override fun initView(view: View) {
                postContent = view.findViewById(R.id.post_content)
                userName = view.findViewById(R.id.id_user_nickname)
                postTitle = view.findViewById(R.id.post_title)
                userIcon = view.findViewById(R.id.id_user_icon)
                userSlogan = view.findViewById(R.id.id_slogan)
                postTime = view.findViewById(R.id.id_post_time)
                forbidCover = view.findViewById(R.id.forbid_cover)
                postCover = view.findViewById(R.id.post_cover)
                medalIcon = view.findViewById(R.id.id_medal)
                idLogo = view.findViewById(R.id.id_logo)
                followBt = view.findViewById(R.id.bt_follow)
                tagListView = view.findViewById(R.id.tag_recyclerview)
                commentListTitle = view.findViewById(R.id.tv_comment_list_title)
                sortBtn = view.findViewById(R.id.tv_select)
        // If the comment title is already laid out, its height is reported at once. Otherwise the
        // listener reports it after the first layout and removes itself, so the height is sent
        // only once.
        if (commentListTitle.isLaidOut) {
            hostActivity?.setContentMinHeight(commentListTitle.height)
        } else {
            commentListTitle.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                ) {
                    commentListTitle.removeOnLayoutChangeListener(this)
                    hostActivity?.setContentMinHeight(commentListTitle.height)
                }

            })
        }
        if (postTitle.isLaidOut) {
            // For example, a title with top 300 and height 60 gives an offset of 240.
            setScrollOffset(postTitle.top - postTitle.height)
        } else {
            postTitle.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    postTitle.removeOnLayoutChangeListener(this)
                    setScrollOffset(postTitle.top - postTitle.height)
                }

            })
        }
        // The "detail" key matches the one written by newInstance, so the post is rendered as soon
        // as the views are bound.
        val parcelable = arguments?.getParcelable<PostItem>("detail")
        if (parcelable != null) {
            updatePost(parcelable)
        }
    }

    companion object {
        /**
         * Stores the post in the arguments so it is available again when the fragment is
         * recreated.
         */
        fun newInstance(postItem: PostItem): PostDetailFragment {
            val fragment = PostDetailFragment()
            val args = Bundle()
            args.putParcelable("detail", postItem)
            fragment.arguments = args
            return fragment
        }
    }
}
