/*
 * Anchors a drop-down menu to a view that offers one action on a comment, or on a reply when one
 * is given. The current user sees a delete action when they are the reviewer of the target, and
 * everyone else sees a report action. Constructing the popup builds and shows it at once. Picking
 * an action dismisses the popup and then dispatches by the action string. Delete asks for
 * confirmation before calling the ViewModel, and report navigates to the report route with a type
 * and an id.
 */
package com.galrovio.rastar.ui.popup

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PostActionAdapter
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.ReplyItem
import com.galrovio.rastar.data.ui.PostOperateItem
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.dialog.AlertDialog
import com.galrovio.rastar.viewmodel.CommentActionViewModel
import app.context.dipToPx
import com.galrovio.common.utils.Slog

/**
 * When reply is non-null, the author check, report and delete all target the reply; otherwise they
 * target the comment.
 */
class CommentOperatePopupWindow (
    anchor: View,
    private val commentActionViewModel: CommentActionViewModel,
    val comment: CommentItem,
    private val reply: ReplyItem? = null
) : PopupWindow() {
    private val context = anchor.context

    private val isAuthor: Boolean

    private var horizontalOffset = 0
    private var verticalOffset = 0

    init {
        // The author is the reply's fromRole when there is a reply, else the comment's reviewer. A
        // null userInfo makes isAuthor false, which falls back to report.
        val reviewer = reply?.fromRole ?: comment.reviewer
        val id = reviewer.id
        val userInfo = GlobalDataSource.userInfo.value
        isAuthor = userInfo != null && id == userInfo.id

        // Both offsets are dp converted to pixels, and they are negated at show time to shift the
        // popup left and up from the anchor.
        horizontalOffset = context.dipToPx(15)
        verticalOffset = context.dipToPx(6)

        val root = LayoutInflater.from(context).inflate(R.layout.popup_post_action, null)

        val actionList = root.findViewById<RecyclerView>(R.id.action_list)
        actionList.layoutManager = LinearLayoutManager(context)

        val actionAdapter =
            PostActionAdapter({
                dismiss()
                dispatchAction(it)
            })
        actionList.adapter = actionAdapter
        val actions = mutableListOf<PostOperateItem>()
        // The list always holds exactly one action, and its action string must match a branch in
        // dispatchAction.
        if (isAuthor) {
            actions.add(PostOperateItem(R.string.txt_delete, R.drawable.ic_post_action_delete, "delete"))
        } else {
            actions.add(PostOperateItem(R.string.txt_report, R.drawable.ic_post_action_report, "report"))
        }

        actionAdapter.submitList(actions)

        width = context.resources.getDimensionPixelSize(R.dimen.post_operate_popup_width)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A fully transparent background lets the inflated layout's own look show, while outside
        // touches can still dismiss the popup.
        setBackgroundDrawable(ColorDrawable(0x00000000))
        isFocusable = true
        isTouchable = true
        setOutsideTouchable(true)
        elevation = context.dipToPx(10).toFloat()
        contentView = root

        // Gravity.END lines up the popup's end edge with the anchor's, then applies the negative
        // offsets.
        showAsDropDown(anchor, -horizontalOffset, -verticalOffset, Gravity.END)
    }

    private fun reportComment() {
        if (reply != null) {
            // Type 2 with the reply id marks a reply report; type 1 with the comment id marks a
            // comment report.
            Router.navigate("/bbs/report") {
                withInt("type", 2)
                withLong("id", reply.id)
            }
        } else {
            Router.navigate("/bbs/report") {
                withInt("type", 1)
                withLong("id", comment.id)
            }
        }
    }

    private fun showDeleteDialog() {
        AlertDialog(context).apply {
            setContentRes(R.string.txt_post_delete_tip)
            setOkText(R.string.txt_delete)
            // Deletion runs only from the dialog's OK button.
            setOkListener {
                deleteComment()
            }
        }.show()
    }

    private fun dispatchAction(item: PostOperateItem) {
        when (item.action) {
            "delete" -> {
                showDeleteDialog()
            }
            "report" -> {
                reportComment()
            }
            else -> {
                // Unknown action strings only log and do nothing else.
                Slog.error("no match action!!!")
            }
        }
    }

    private fun deleteComment() {
        if (reply != null) {
            // Deleting a reply needs the post id, comment id and reply id, while deleting a
            // comment passes the whole item.
            commentActionViewModel.deleteReply(comment.postId, comment.id, reply.id)
        } else {
            commentActionViewModel.deleteComment(comment)
        }
    }
}
