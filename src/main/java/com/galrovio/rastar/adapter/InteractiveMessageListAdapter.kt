/*
 * Binds interaction-message rows, each showing the replying role's avatar with its frame, name and
 * signature, the reply text, an optional quote of the user's own target content, a post summary
 * and the reply time. bindData sets all views and installs three click routes: the post summary
 * opens the post, the avatar opens the role's profile, and the rest of the row opens either the
 * post at the reply or the comment detail page, depending on the message type.
 */
package com.galrovio.rastar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.context.formatDateTime
import com.galrovio.common.basic.BaseListAdapter
import com.galrovio.common.extensions.inflate
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.CommentMessageItem
import com.galrovio.rastar.extensions.setHtml
import kotlinx.android.synthetic.main.item_interactive_view.view.*

class InteractiveMessageListAdapter : BaseListAdapter<CommentMessageItem, InteractiveMessageListAdapter.MyCommentViewHolder>() {
    // Item identity uses full equality, the same test as content equality, so any field change
    // makes two messages distinct items.
    override fun areItemsTheSame2(oldItem: CommentMessageItem, newItem: CommentMessageItem): Boolean = oldItem == newItem

    override fun areContentsTheSame2(oldItem: CommentMessageItem, newItem: CommentMessageItem): Boolean = oldItem == newItem

    override fun createDataViewHolder(parent: ViewGroup): MyCommentViewHolder =
        MyCommentViewHolder(parent.inflate(R.layout.item_interactive_view))

    override fun bindDataViewHolder(holder: MyCommentViewHolder, position: Int) {
        holder.bindData(items[position])
    }

    class MyCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(data: CommentMessageItem) = with(itemView) {
            post_user_icon.load(data.fromRole.smallAvatar, data.fromRole.memberFrame?.pictureFrame
                ?: "")
            post_user_name.text = data.fromRole.nickName
            post_user_slogan.text = data.fromRole.signature

            my_comment.setHtml(data.replyBody.content)
            // Message type 2 shows the quoted target content under a prefix; every other type
            // hides that line, which recycled rows need.
            if (data.msgType == 2) {
                post_topic.setVisible(true)
                post_topic.text = "我：${data.targetBody.content}"
            }else{
                post_topic.setVisible(false)
            }
            // Post type 3 shows the post body rendered as HTML; other types show only the plain
            // title.
            if (data.post.postType == 3) {
                post_content.setHtml(data.post.content)
            } else {
                post_content.text = data.post.title
            }

            post_time.text = data.replyBody.createTime.formatDateTime()
            // The post summary has its own click handler, so a tap on it opens the post instead of
            // running the row handler below.
            post_content.setOnClick {
                Router.navigate("/bbs/post/detail") {
                    withLong("postId", data.post.id)
                }
            }

            setOnClick {
                // Type 1 opens the post with the reply's id as commentId; any other type opens the
                // comment detail page with from set to 1, the whole router object and the reply id
                // as target.
                if (data.msgType == 1) {
                    Router.navigate("/bbs/post/detail") {
                        withLong("postId", data.router.postId)
                        withLong("commentId", data.replyBody.id)
                    }
                } else {
                    val fromType = 1
                    Router.navigate("/bbs/comment/detail") {
                        withInt("from", fromType)
                        withParcelable("router", data.router)
                        withLong("targetId", data.replyBody.id)
                    }
                }
            }

            post_user_icon.setOnClick {
                Router.navigate("/user/info") {
                    withLong("roleId", data.fromRole.id)
                }
            }
        }
    }
}
