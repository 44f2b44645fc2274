/*
 * Binds one comment row of a RecyclerView: reviewer avatar and badges, name, span-built content,
 * like and reply counts, floor and time, an optional first image, up to two reply previews and a
 * camp team icon. bindData is the only entry point and must run on every rebind, because it
 * replaces every click listener with one that captures the current position and CommentItem.
 * Navigation goes through Router (user info, comment detail, photo gallery, report), while likes
 * and deletions are handed to the shared CommentActionViewModel. Whether a comment is the viewer's
 * own is decided by comparing the reviewer id with GlobalDataSource.userInfo.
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
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.text.TextViewExt
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.PostOperateItem
import com.galrovio.rastar.extensions.buildCommentSpan
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.widget.BottomOptionDialog
import com.galrovio.rastar.viewmodel.CommentActionViewModel
import app.context.dipToPx
import app.context.formatDateTime
import app.context.getDrawableId
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

/**
 * Holder for a single comment row; onCommentClick receives the adapter position captured at bind
 * time together with the comment, and replyPool is shared so nested reply lists can reuse item
 * views.
 */
class CommentItemHolder(
    itemView: View,
    private val commentActionViewModel: CommentActionViewModel,
    val onCommentClick: (Int, CommentItem) -> Unit,
    replyPool: RecyclerView.RecycledViewPool
) : RecyclerView.ViewHolder(itemView) {

    private val TAG = CommentItemHolder::class.java.simpleName
    /**
     * Drawable names indexed by the reviewer's postInteractReviewerTip value; resolved to resource
     * ids by name when the camp icon is shown.
     */
    private val mCampTeamIcons: Array<String> = itemView.resources.getStringArray(R.array.detail_comment_team_icon)

    init {
        // Runs once per holder, so every nested reply list created from this layout draws from the
        // same pool supplied by the outer adapter.
        itemView.findViewById<RecyclerView>(R.id.reply_list).setRecycledViewPool(replyPool)
    }

    /**
     * Asks for confirmation first; the view model delete is issued only from the OK callback, so
     * cancelling leaves the comment untouched.
     */
    private fun showDeleteCommentDialog(commentItem: CommentItem) {
        val context = itemView.context
        DialogUtils.showAppAlertDialog(
            context,
            content = context.getString(R.string.delete_comment_err),
            okText = context.getString(R.string.delete),
            onOk = {
                commentActionViewModel.deleteComment(commentItem)
            }
        )
    }

    @SuppressLint("SetTextI18n")
    fun bindData(
        position: Int,
        commentItem: CommentItem,
        userBadge: MaterialUiModel?
    ) {
        val context = itemView.context
        // set comment user icon and listener
        itemView.findViewById<AvatarView>(R.id.comment_user_icon).load(
            commentItem.reviewer.smallAvatar,
            commentItem.reviewer.memberFrame?.pictureFrame?: ""
        )
        itemView.findViewById<AvatarView>(R.id.comment_user_icon).setClickListener {
            Router.navigate("/user/info", withParams = {
                withLong("roleId", commentItem.reviewer.id)
            })
        }
        // The forbid cover is shown only when the reviewer's state equals 2 and is explicitly
        // hidden otherwise, which also clears it on recycled rows.
        itemView.findViewById<ImageView>(R.id.forbid_cover).setVisible(commentItem.reviewer.state == 2)

        itemView.findViewById<MedalImageView>(R.id.medal_icon).showMedal(userBadge)

        val idLogoRes = LogoType.getLogo(commentItem.reviewer.logoType)
        // A logo id of 0 is treated as no logo, so the view is hidden instead of being given an
        // empty resource.
        if (idLogoRes != 0) {
            itemView.findViewById<ImageView>(R.id.id_logo).setVisible(true)
            itemView.findViewById<ImageView>(R.id.id_logo).setImageResource(idLogoRes)
        } else {
            itemView.findViewById<ImageView>(R.id.id_logo).setVisible(false)
        }

        val roleId = commentItem.reviewer.id
        val loginRoleId = GlobalDataSource.userInfo.value?.id
        // A null logged-in user never matches, so logged-out viewers never see the self flag.
        val isSelfComment = loginRoleId != null && roleId == loginRoleId
        // self logo
        itemView.findViewById<ColorfulTextView>(R.id.comment_self_flag).setVisible(isSelfComment)

        itemView.findViewById<TextView>(R.id.comment_user_name).text = commentItem.reviewer.nickName
        // set comment text and listener
        itemView.findViewById<TextViewExt>(R.id.comment_content).setMovementMethodDefault()
        itemView.findViewById<TextViewExt>(R.id.comment_content).text = commentItem.content.buildCommentSpan(
            commentItem.atUserList
        )
        // Tapping the text opens the full comment detail when replies exist; otherwise it falls
        // through to the caller's onCommentClick with the bound position.
        itemView.findViewById<TextViewExt>(R.id.comment_content).setClickListener {
            if (commentItem.replyList.isNotEmpty()) {
                routerToCommentDetail(commentItem)
            } else {
                onCommentClick(position, commentItem)
            }
        }

        itemView.findViewById<TextView>(R.id.comment_praise).text = commentItem.likeNum.toString()
        // Both branches set an image, so a recycled row never keeps the previous comment's like
        // state.
        if (commentItem.isLike) {
            itemView.findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(R.drawable.thumb_up_icon)
        } else {
            itemView.findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(R.drawable.like_btn)
        }

        itemView.findViewById<TextView>(R.id.comment_action).text = commentItem.replyNum.toString()
        // Produces the formatted floor string, two spaces, then the formatted creation time.
        itemView.findViewById<TextView>(R.id.comment_time).text =
            context.getString(R.string.comment_floor_txt, commentItem.floor) + "  " +
            commentItem.createTime.formatDateTime()
        itemView.findViewById<ImageView>(R.id.comment_item_more).setClickListener {
            val roleIdAction = commentItem.reviewer.id
            val loginRoleIdAction = GlobalDataSource.userInfo.value?.id
            // Ownership is recomputed when the menu is opened rather than reusing isSelfComment,
            // so a login change after binding is reflected.
            val isSelfCommentAction = loginRoleIdAction != null && roleIdAction == loginRoleIdAction

            // Exactly one option is offered: delete for the viewer's own comment, report for
            // anyone else's.
            val options = mutableListOf<PostOperateItem>().apply {
                if (isSelfCommentAction) {
                    add(
                        PostOperateItem(
                            name = R.string.delete,
                            icon = null,
                            action = "delete"
                        )
                    )
                } else {
                    add(
                        PostOperateItem(
                            name = R.string.report,
                            icon = null,
                            action = "report"
                        )
                    )
                }
            }

            BottomOptionDialog(
                itemView.context,
                options.map { op -> itemView.context.getString(op.name) }
            ) {
                // The dialog labels were mapped from options in the same order, so the clicked
                // index selects the matching PostOperateItem.
                handleBottomOptionsClick(options[it], commentItem)
            }.show()
        }
        itemView.findViewById<LinearLayout>(R.id.comment_action_layout).setClickListener {
            onCommentClick(position, commentItem)
        }
        itemView.findViewById<LinearLayout>(R.id.comment_praise_layout).setClickListener {
            // The UI is updated immediately from the item after toggleLike, and only then is the
            // like sent to the view model; the icon and count are read back from the item instead
            // of being computed here.
            commentItem.toggleLike()
            if (commentItem.isLike) {
                itemView.findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(R.drawable.thumb_up_icon)
            } else {
                itemView.findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(R.drawable.like_btn)
            }
            itemView.findViewById<TextView>(R.id.comment_praise).text = commentItem.likeNum.toString()
            commentActionViewModel.likeComment(commentItem)
        }

        // The reply preview is hidden for comments without replies, which also hides it on rows
        // reused from comments that had them.
        val showReply = commentItem.replyList.isNotEmpty()

        itemView.findViewById<RecyclerView>(R.id.reply_list).setVisible(showReply)
        if (showReply) {
            itemView.findViewById<RecyclerView>(R.id.reply_list).setHasFixedSize(true)
            // The layout manager survives rebinds, so it is created only the first time; the
            // adapter, in contrast, is replaced on every bind.
            if (itemView.findViewById<RecyclerView>(R.id.reply_list).layoutManager == null) {
                itemView.findViewById<RecyclerView>(R.id.reply_list).layoutManager = LinearLayoutManager(context)
            }

            // set comment reply adapter
            val commentRevertsAdapter = CommentReplyAdapter {
                routerToCommentDetail(commentItem)
            }
            itemView.findViewById<RecyclerView>(R.id.reply_list).adapter = commentRevertsAdapter
            // Only the first two replies are previewed; a comment with five replies shows two, and
            // tapping any of them opens the detail screen.
            commentRevertsAdapter.submitList(commentItem.replyList.take(2))
        }

        val showCommentImage = commentItem.images.isNotEmpty()
        itemView.findViewById<ImageView>(R.id.comment_image).setVisible(showCommentImage)
        if (showCommentImage) {
            val commentImage = itemView.findViewById<ImageView>(R.id.comment_image)
            val url: Any? = commentItem.images[0]
            val roundedCorner = context.dipToPx(5)
            val configure: RequestBuilder<Drawable>.() -> Unit = {}
            if (url == null) {
                commentImage.setImageDrawable(null)
            } else {
                // the url actually requested, shared with the load listener
                val realUrl = Ref.ObjectRef<Any>()
                realUrl.element = url
                if (url is String) {
                    // String sources are converted with toImageUrl before loading; other source
                    // types are passed to Glide unchanged.
                    realUrl.element = url.toImageUrl()
                    val uri = Uri.parse(realUrl.element as String)
                    uri.queryParameterNames?.isEmpty()
                }
                val viewContext: Any? = commentImage.context
                // A Glide manager is picked from the view's context; for a FragmentActivity that
                // is finishing or destroyed, the result is null and the load is skipped entirely.
                val requestManager: RequestManager? = when (viewContext) {
                    is Fragment -> Glide.with(viewContext)
                    is FragmentActivity -> {
                        if (!viewContext.isFinishing && !viewContext.isDestroyed) {
                            Glide.with(viewContext)
                        } else {
                            null
                        }
                    }
                    is Context -> Glide.with(viewContext)
                    else -> null
                }
                if (requestManager != null) {
                    val builder: RequestBuilder<Drawable>? = requestManager.load(realUrl.element)
                    if (builder != null) {
                        builder.placeholder(R.drawable.test_post)
                        // The transform follows the corner value: 0 gives a plain center crop, a
                        // positive pixel radius adds rounded corners, and -1 gives a circle crop.
                        if (roundedCorner == 0) {
                            builder.transform(CenterCrop())
                        } else if (roundedCorner > 0) {
                            builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
                        } else if (roundedCorner == -1) {
                            builder.transform(CircleCrop())
                        }
                        // The listener receives the view, the placeholder, the corner radius, the
                        // shared URL reference and the configure block.
                        builder.listener(
                            ThumbnailImageListener(
                                commentImage,
                                R.drawable.test_post,
                                null,
                                roundedCorner,
                                realUrl,
                                configure,
                                commentImage
                            )
                        )
                        // The configure block runs after the transforms and listener, just before
                        // the load is started into the view.
                        builder.configure()
                        builder.into(commentImage)
                    }
                }
            }
            // The gallery opens at index 0 with every image URL of the comment, although the row
            // shows only the first image.
            itemView.findViewById<ImageView>(R.id.comment_image).setClickListener {
                Router.navigate("/photo/gallery", withParams = {
                    withInt("index", 0)
                    withCharSequenceArray("urls", commentItem.images.toTypedArray())
                })
            }
        }

        // camp team icon
        val campType = commentItem.reviewer.postInteractReviewerTip
        // Only values inside the array bounds show an icon; with three configured icons, 0 to 2
        // are shown, while 3 or -1 hide the view.
        if (campType in 0 until mCampTeamIcons.size) {
            itemView.findViewById<ImageView>(R.id.camp_team_icon).setVisible(true)
            itemView.findViewById<ImageView>(R.id.camp_team_icon).setBackgroundResource(
                context.getDrawableId(mCampTeamIcons[campType])
            )
        } else {
            itemView.findViewById<ImageView>(R.id.camp_team_icon).setVisible(false)
        }
    }

    /**
     * Passes the whole CommentItem as a Parcelable together with a from value of 0.
     */
    private fun routerToCommentDetail(commentItem: CommentItem) {
        Router.navigate("/bbs/comment/detail", withParams = {
            withInt("from", 0)
            withParcelable("commentItem", commentItem)
        })
    }

    private fun handleBottomOptionsClick(item: PostOperateItem, commentItem: CommentItem) {
        // The action strings must match those built in bindData's option list; any other value is
        // only logged.
        when (item.action) {
            "report" -> {
                Router.navigate("/bbs/report", withParams = {
                    withInt("type", 1)
                    withLong("id", commentItem.id)
                })
            }

            "delete" -> {
                showDeleteCommentDialog(commentItem)
            }

            else -> Slog.error(TAG, "no match action!!!")
        }
    }

}
