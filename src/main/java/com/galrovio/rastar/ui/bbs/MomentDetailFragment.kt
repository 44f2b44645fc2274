/*
 * Builds the header of a post detail screen: author details, post text with linked mentions,
 * images, an optional forwarded post, filtered tags, and the comment list title with a sort popup.
 * newInstance stores the PostItem under "detail". bindViews looks up the views, measures the
 * comment title and post text once they are laid out, then passes that argument to updatePost.
 * updatePost can also be called again through the activity interface, and each call refills every
 * header view. handleEvent keeps the follow button and the comment count current as follow,
 * comment-added and comment-deleted events arrive.
 */
package com.galrovio.rastar.ui.bbs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import app.popup.PopupUtils
import app.context.formatDateTime
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupAdapter
import com.galrovio.common.router.Router
import com.galrovio.common.view.text.TextViewExt
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PostTagListAdapter
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.TagTypeModel
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.extensions.setUserLinkText
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.popup.SortPopupWindow
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.image.MultiAutoSizeImageView
import com.galrovio.rastar.view.widget.FollowButton
import com.galrovio.rastar.view.widget.ForwardPostLayout
import java.util.Comparator

class MomentDetailFragment : BaseFragment(), PostDetailActivity.PostDetailDataInteractor {

    private lateinit var postContent: TextViewExt
    private lateinit var userName: TextView
    private lateinit var userIcon: AvatarView
    private lateinit var userSlogan: TextView
    private lateinit var postTime: TextView
    private lateinit var forbidCover: ImageView
    private lateinit var medalIcon: MedalImageView
    private lateinit var idLogo: ImageView
    private lateinit var followBt: FollowButton
    private lateinit var tagListView: RecyclerView
    private lateinit var forwardPostLayout: ForwardPostLayout
    private lateinit var imagesLayout: MultiAutoSizeImageView
    private lateinit var commentListTitle: TextView
    private lateinit var sortBtn: TextView
    /**
     * Set in onAttach. Every use goes through ?., so calls made after the fragment loses its host
     * do nothing.
     */
    private var activity: PostDetailActivity? = null
    /**
     * Assigned only inside updatePost. The sort button's click handler is attached later in that
     * same method, so it never reads this before it has a value.
     */
    private lateinit var optionsWindow: PopupWindow

    /**
     * Seeded from data.commentNum on each updatePost, then moved up or down by handleEvent, so the
     * title can change without reloading the post.
     */
    private var commentNum: Int = 0

    override fun isCollapsible(): Boolean = commentable

    private var commentable = false

    private var position = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a PostDetailActivity, because any other Context makes this cast throw.
        activity = context as PostDetailActivity
    }

    override fun getHeaderHeight(): Int {
        return position
    }

    override fun updatePost(data: PostItem) {
        // When the author has no member frame, an empty string is passed instead of null.
        val pictureFrame = data.author.memberFrame?.pictureFrame ?: ""
        userIcon.load(data.author.bigAvatar, pictureFrame)
        userIcon.onClick {
            Router.navigate("/user/info") {
                withLong("roleId", data.author.id)
            }
        }
        // The cover image shows only when author.state equals 2 and is hidden for every other
        // value.
        forbidCover.setVisible(data.author.state == 2)
        medalIcon.showMedal(data.author.usingMedal)

        val logo = LogoType.getLogo(data.author.logoType)
        // A logo value of 0 means no drawable was found for this logoType, so the badge is hidden
        // rather than left showing an old image.
        if (logo != 0) {
            idLogo.setVisible(true)
            idLogo.setImageResource(logo)
        } else {
            idLogo.setVisible(false)
        }
        userName.text = data.author.nickName
        userSlogan.text = data.author.signature
        postTime.text = data.createTime.formatDateTime()

        followBt.setFollowState(
            data.author.id, data.author.isFollow()
        )

        commentNum = data.commentNum
        commentListTitle.text = getString(R.string.title_comment_list, data.commentNum)
        // Mentions from the post itself and from the forwarded source post are merged, so one link
        // pass can cover names from both. When there are no mentions, the plain text is set and
        // the view is hidden if that text is empty.
        val atUser = mutableListOf<AtUser>()
        atUser.addAll(data.postNewsModel.ccList)
        atUser.addAll(data.postNewsModel.sourcePostInfo?.ccList ?: emptyList())
        if (atUser.isNotEmpty()) {
            postContent.setUserLinkText(data.content, atUser)
        } else {
            postContent.text = data.content
            postContent.setVisible(data.content.isNotEmpty())
        }
        // The movement method keeps link spans clickable. A transparent highlight stops a tinted
        // box from appearing when a link is pressed.
        postContent.setMovementMethodDefault()
        postContent.highlightColor = ContextCompat.getColor(
            requireContext(), R.color.transparent
        )
        imagesLayout.submitImageList(data.postNewsModel.imageList.map { it.imgUrl }, this)

        //如果是转发
        val sourcePostInfo = data.postNewsModel.sourcePostInfo
        if (sourcePostInfo != null) {
            forwardPostLayout.setVisible(true)
            forwardPostLayout.inflateForwardPostData(sourcePostInfo)
        } else {
            forwardPostLayout.setVisible(false)
        }
        // Only tags of type 1 or 5 are kept, then they are sorted by type in a stable way. For
        // example, types [5, 3, 1, 5] become [1, 5, 5].
        val tagListAdapter = PostTagListAdapter(data.moduleId, data.moduleName)
        tagListView.setupAdapter(tagListAdapter, 0)
        tagListAdapter.submitList(
            data.tagList.filter {
                it.type == 1 || it.type == 5
            }.sortedWith(TagTypeComparator())
        )

        // A new popup is built on every updatePost. The chosen sort label replaces the button
        // text, and the sort value is sent to the activity.
        optionsWindow =
            SortPopupWindow.createCommentSortWindow(requireContext()) { title, sort ->
                sortBtn.text = title
                activity?.updateCommentCount(sort)
            }

        // The button label goes back to the hot-sort string each time the post is rebound,
        // whatever was picked before.
        sortBtn.setText(R.string.sort_hot)
        sortBtn.onClick {
            PopupUtils.showAsDrop(optionsWindow, it)
        }

    }

    /**
     * The type parameter is unchecked, so each item must be a TagTypeModel or the cast throws.
     */
    class TagTypeComparator<T> : Comparator<T> {
        override fun compare(first: T, next: T) = compareValues(
            (first as TagTypeModel).type, (next as TagTypeModel).type
        )
    }

    fun setPosition(w: Int) {
        position = w
    }

    override fun handleEvent(event: MessageEvent) {
        when (event.body) {
            is FollowStateEvent -> {
                followBt.onFollowStateChange(event.body as FollowStateEvent)
            }

            is ThreadChangeEvent -> {
                // Only COMMENT thread changes add to the count. For example, 10 becomes 11 and the
                // title is rebuilt from 11.
                if ((event.body as ThreadChangeEvent).type == ItemEvent.COMMENT) {
                    commentNum++
                    commentListTitle.text = getString(R.string.title_comment_list, commentNum)
                }
            }

            is CommentChangeEvent -> {
                // A COMMENT_DELETE event takes one from the count and rebuilds the title from the
                // new value.
                if ((event.body as CommentChangeEvent).type == ItemEvent.COMMENT_DELETE) {
                    commentNum--
                    commentListTitle.text = getString(R.string.title_comment_list, commentNum)
                }
            }
        }
    }

    override fun bindViews(view: View) {
        postContent = view.findViewById(R.id.tvPostContent)
        tagListView = view.findViewById(R.id.rv_tag_list)
        forwardPostLayout = view.findViewById(R.id.forward_layout)
        imagesLayout = view.findViewById(R.id.image_layout)
        userName = view.findViewById(R.id.tv_user_name)
        userIcon = view.findViewById(R.id.iv_user_icon)
        userSlogan = view.findViewById(R.id.tv_user_site)
        postTime = view.findViewById(R.id.tv_post_time)
        forbidCover = view.findViewById(R.id.iv_forbidden)
        medalIcon = view.findViewById(R.id.iv_medal)
        idLogo = view.findViewById(R.id.iv_id_logo)
        followBt = view.findViewById(R.id.follow_button)
        commentListTitle = view.findViewById(R.id.tv_comment_list_title)
        sortBtn = view.findViewById(R.id.tv_comment_order)

        // Height is 0 before layout, so the activity gets the minimum height either right away or
        // on the first layout pass.
        if (commentListTitle.isLaidOut) {
            activity?.setContentMinHeight(commentListTitle.height)
        } else {
            commentListTitle.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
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
                    // The listener removes itself first, so it reports the height only once, even
                    // if later layouts change it.
                    commentListTitle.removeOnLayoutChangeListener(this)
                    activity?.setContentMinHeight(commentListTitle.height)
                }
            })
        }
        // The same rule applies to the header offset, because top and height are 0 before layout.
        // The stored value is top plus height: a top of 400 and a height of 120 give 520, which
        // getHeaderHeight returns.
        if (postContent.isLaidOut) {
            setPosition(postContent.top + postContent.height)
        } else {
            postContent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    postContent.removeOnLayoutChangeListener(this)
                    setPosition(postContent.top + postContent.height)
                }
            })
        }

        // The "detail" key must match the one written in newInstance. Without that argument, the
        // views stay bound but empty until the activity calls updatePost.
        arguments?.getParcelable<PostItem>("detail")?.let {
            updatePost(it)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_moment_detail

    companion object {

        /**
         * Keeping the post in the arguments Bundle lets bindViews read it back whenever the view
         * is created.
         */
        fun newInstance(postItem: PostItem): MomentDetailFragment {
            val fragment = MomentDetailFragment()
            val extra = Bundle().apply {
                putParcelable("detail", postItem)
            }
            fragment.arguments = extra
            return fragment
        }
    }
}
