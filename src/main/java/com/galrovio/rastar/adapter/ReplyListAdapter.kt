/*
 * Binds a list of replies into RecyclerView rows and handles each row's taps. The adapter looks up
 * a cached medal model for each reply's author and passes it, with the reply and the shared
 * `commentItem`, to `ReplyItemHolder.bindData`. The holder fills the avatar, badges, name,
 * content, time and first image, and wires clicks to routes, to the `itemClick` callback or to a
 * bottom option dialog. From that dialog, the author's own replies offer delete, confirmed by an
 * alert that calls `viewModel.deleteReply`; other users' replies offer report. `commentItem` must
 * be assigned before the first bind.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.click
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.visible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.text.TextViewExt
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.ReplyItem
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.PostOperateItem
import com.galrovio.rastar.extensions.buildCommentSpan
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.widget.BottomOptionDialog
import com.galrovio.rastar.viewmodel.CommentDetailViewModel
import app.context.dipToPx
import app.context.formatDateTime
import app.image.transform.copyFrom
import app.image.transform.toImageUrl
import app.image.listener.JpgRetryListener
import kotlin.jvm.internal.Ref

class ReplyListAdapter(
        private val commentViewModel: CommentDetailViewModel,
        private val itemClick: ((position: Int, replyItem: ReplyItem, which: Int) -> Unit)
) :
        BaseListAdapter<ReplyItem, ReplyListAdapter.ReplyItemHolder>() {

    /**
     * Caches medal models by the author's role id, so every reply from the same role reuses one
     * instance. Nothing in this class removes entries. Roles without a medal are not stored, so
     * they are checked again on each bind.
     */
    private val medalModels = LinkedHashMap<Long, MaterialUiModel>()

    /**
     * The parent comment, read on every bind and passed through to the delete call. Binding before
     * it is assigned throws `UninitializedPropertyAccessException`.
     */
    lateinit var commentItem: CommentItem

    /**
     * Rows are matched by reply id, so a reply whose fields change is treated as the same row with
     * new contents.
     */
    override fun areItemsTheSame2(oldItem: ReplyItem, newItem: ReplyItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Compares with `equals`, so any field change detected by `ReplyItem`'s equality triggers a
     * rebind.
     */
    override fun areContentsTheSame2(oldItem: ReplyItem, newItem: ReplyItem): Boolean {
        return oldItem == newItem
    }

    override fun bindDataViewHolder(holder: ReplyItemHolder, position: Int) {
        val item = items[position]
        val medalModel = getMedalModel(item)
        holder.bindData(position, item, medalModel, commentItem)
    }

    override fun createDataViewHolder(parent: ViewGroup): ReplyItemHolder {
        return ReplyItemHolder(parent.inflate(R.layout.reply_item), commentViewModel, itemClick)
    }

    /**
     * Gets its result from the cache first; otherwise it copies the first entry of `usingMedal`.
     * For example, if role 7 uses medals [a, b], a model copied from a is stored under 7, and
     * later replies from role 7 get that same model even if their own list differs.
     */
    private fun getMedalModel(item: ReplyItem): MaterialUiModel? {
        val usingMedal = item.fromRole.usingMedal
        val id = item.fromRole.id
        return if (medalModels.containsKey(id)) {
            medalModels[id]
        } else {
            if (usingMedal.isNotEmpty()) {
                val model = MaterialUiModel()
                model.copyFrom(usingMedal[0])
                medalModels[id] = model
                model

            } else null
        }
    }

    class ReplyItemHolder(
            itemView: View,
            private val viewModel: CommentDetailViewModel,
            val itemClickListener: ((position: Int, replyItem: ReplyItem, which: Int) -> Unit)
    ) :
            RecyclerView.ViewHolder(itemView) {

        /**
         * Log tag for the unmatched-action error in the option dialog.
         */
        private val tag = ReplyItemHolder::class.java.simpleName

        /**
         * Runs on every bind of a recycled view, so each branch sets both the shown and hidden
         * state of a view. This keeps a reused row from keeping the previous reply's values.
         */
        fun bindData(position: Int, data: ReplyItem, medalModel: MaterialUiModel?, commentItem: CommentItem) {

            itemView.findViewById<AvatarView>(R.id.comment_user_icon).run {
                val memberFrame = data.fromRole.memberFrame

                // With no member frame, or a frame without a picture, an empty frame string is
                // passed to the avatar.
                val pictureFrame = if (memberFrame == null) {
                    ""
                } else {
                    memberFrame.pictureFrame ?: ""
                }
                load(data.fromRole.smallAvatar, pictureFrame)
            }

            itemView.findViewById<AvatarView>(R.id.comment_user_icon).click {
                Router.navigate("/user/info") {
                    withLong("roleId", data.fromRole.id)
                }
            }

            // The cover image is shown only when the author's state equals 2.
            itemView.findViewById<ImageView>(R.id.forbid_cover).visible(data.fromRole.state == 2)

            itemView.findViewById<MedalImageView>(R.id.medal_icon).showMedal(medalModel)

            itemView.findViewById<ImageView>(R.id.id_logo).run {
                setImageResource(LogoType.getLogo(data.fromRole.logoType))
            }

            val fromRoleId = data.fromRole.id
            val userInfo = GlobalDataSource.userInfo.value
            // A null current user counts as not self, so the self flag is hidden.
            val isSelf = userInfo != null && (fromRoleId == userInfo.id)

            itemView.findViewById<ColorfulTextView>(R.id.comment_self_flag).visible(isSelf)
            itemView.findViewById<TextView>(R.id.comment_user_name).run {
                text = data.fromRole.nickName
            }

            itemView.findViewById<TextViewExt>(R.id.comment_content).run {
                setMovementMethodDefault()
            }

            // Type 1 builds the content span without a target role; every other type also passes
            // `toRole` to the span builder.
            if (data.type == 1) {
                itemView.findViewById<TextViewExt>(R.id.comment_content).run {
                    text = buildCommentSpan(data.content, data.atUserList)
                }
            } else {
                itemView.findViewById<TextViewExt>(R.id.comment_content).run {
                    text = buildCommentSpan(data.content, data.atUserList, data.toRole)
                }
            }

            itemView.findViewById<TextViewExt>(R.id.comment_content).click {
                // The `which` value 0 marks a tap on the content. `position` is the one captured
                // at bind time.
                itemClickListener(position, data, 0)
            }

            itemView.findViewById<TextView>(R.id.comment_time).run {
                text = data.createTime.formatDateTime()
            }

            itemView.findViewById<ImageView>(R.id.comment_item_more).click {
                // Maps the chosen option's action string to its handler; any action other than
                // delete or report is only logged.
                fun bottomOptionClick(option: PostOperateItem) {
                    when (option.action) {
                        "delete" -> {
                            showDeleteCommentDialog(commentItem, data)
                        }
                        "report" -> {
                            Router.navigate("/bbs/report") {
                                withInt("type", 2)
                                withLong("id", data.id)
                            }
                        }
                        else -> {
                            Slog.error(tag, "no match action!!!")
                        }
                    }
                }

                // Checked again when the button is tapped, so the menu reflects the signed-in user
                // at click time, not at bind time.
                val fromRoleId = data.fromRole.id
                val userInfo = GlobalDataSource.userInfo.value
                val isSelf = userInfo != null && (fromRoleId == userInfo.id)
                val operateItems = ArrayList<PostOperateItem>()
                if (isSelf) {
                    operateItems.add(PostOperateItem(R.string.delete, null, action = "delete"))
                } else {
                    operateItems.add(PostOperateItem(R.string.report, null, action = "report"))
                }
                // Labels are built in the same order as `operateItems`, so the index the dialog
                // returns maps straight back to its option.
                BottomOptionDialog(itemView.context,
                        operateItems.map { itemView.context.getString(it.name) }
                ) { index ->
                    val option = operateItems[index]
                    bottomOptionClick(option)
                }.show()
            }

            val replyImages = data.images
            // A null or empty image list hides the image view, and nothing is loaded.
            val hasImages = replyImages != null && replyImages.isNotEmpty()
            itemView.findViewById<ImageView>(R.id.comment_image).visible(hasImages)
            if (hasImages) {
                val imageView = itemView.findViewById<ImageView>(R.id.comment_image)
                // Only the first image is shown in the row; the gallery opened on click gets the
                // whole list.
                val url: Any? = data.images!![0]
                // Five dp converted to pixels, which is positive, so the load below uses the
                // CenterCrop plus RoundedCorners branch.
                val roundedCorner = itemView.context.dipToPx(5)
                val requestBlock: RequestBuilder<Drawable>.() -> Unit = {}
                // Clearing the request and the drawable keeps a recycled view from showing an
                // earlier reply's image.
                if (url == null) {
                    Glide.with(imageView.context.applicationContext).clear(imageView)
                    imageView.setImageDrawable(null)
                } else {
                    // Shared with the load listener so that it sees the resolved url
                    val realUrl = Ref.ObjectRef<Any>()
                    realUrl.element = url
                    if (url is String) {
                        realUrl.element = url.toImageUrl()
                        val uri = Uri.parse(realUrl.element as String)
                        uri.queryParameterNames?.isEmpty()
                    }
                    val glideContext: Any? = imageView.context
                    // `FragmentActivity` is tested before the general `Context` case because an
                    // activity is also a `Context`. A finishing or destroyed activity yields null,
                    // and then no load starts.
                    val manager: RequestManager? = when (glideContext) {
                        is Fragment -> Glide.with(glideContext)
                        is FragmentActivity -> {
                            if (!glideContext.isFinishing && !glideContext.isDestroyed) {
                                Glide.with(glideContext)
                            } else null
                        }
                        is Context -> Glide.with(glideContext)
                        else -> null
                    }
                    manager?.load(realUrl.element)?.let { request ->
                        request.placeholder(R.drawable.login_default_img)
                        // Zero means center-crop only, a positive value adds rounded corners, and
                        // -1 crops to a circle. Any other negative value applies no transform.
                        when {
                            roundedCorner == 0 -> request.transform(CenterCrop())
                            roundedCorner > 0 -> request.transform(CenterCrop(), RoundedCorners(roundedCorner))
                            roundedCorner == -1 -> request.transform(CircleCrop())
                        }
                        // The listener receives the placeholder, the corner radius, the shared url
                        // reference and the empty request block, so it can build a retry request
                        // with the same setup.
                        request.listener(JpgRetryListener(imageView, R.drawable.login_default_img, null,
                                roundedCorner, realUrl, requestBlock, imageView))
                        // The request block is applied after the transforms and listener and
                        // before `into`, so it can override them.
                        request.requestBlock()
                        request.into(imageView)
                    }
                }

                itemView.findViewById<ImageView>(R.id.comment_image).click {
                    // Opens the gallery at the first image with all of the reply's image urls.
                    Router.navigate("/photo/gallery") {
                        withInt("index", 0)
                        withCharSequenceArray("urls", data.images!!.toTypedArray())
                    }
                }
            }
        }

        /**
         * Asks for confirmation first; only the OK action deletes, calling `deleteReply` with the
         * post id, the comment id and the reply id, in that order.
         */
        private fun showDeleteCommentDialog(commentItem: CommentItem, data: ReplyItem) {
            itemView.context.also {
                DialogUtils.showAppAlertDialog(it, content = it.getString(R.string.delete_bbs_reply_tip),
                        okText = it.getString(R.string.delete), onOk = {
                    viewModel.deleteReply(commentItem.postId, commentItem.id, data.id)
                })
            }
        }
    }
}
