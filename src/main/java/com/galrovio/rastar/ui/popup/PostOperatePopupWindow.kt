/*
 * Builds a dropdown menu of actions for one post and shows it as soon as the popup is constructed.
 * Each chosen action goes to analytics, to a router destination, or to the activity-scoped
 * PostActionViewModel. The init block works out whether the current user wrote the post, connects
 * the ViewModel's share result to navigation, fills the RecyclerView with the list from
 * buildOperateList, and sets up and shows the window. Tapping an entry dismisses the popup and
 * then dispatches on the entry's action string. Sharing takes two steps: sharePost asks the
 * ViewModel, and the share screen opens only when the observer receives a non-null ShareModel.
 */
package com.galrovio.rastar.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.context.dipToPx
import app.tracking.AnalyticsTracker as EventTracker
import com.galrovio.common.utils.Slog
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.PostActionAdapter
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.ShareModel
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.ui.PostOperateItem
import com.galrovio.common.extensions.setup
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.dialog.AlertDialog
import com.galrovio.rastar.viewmodel.PostActionViewModel

/**
 * Popup menu with the actions available on a post, shown below the anchor view.
 */
class PostOperatePopupWindow(
    anchor: View,
    val data: PostItem,
    type: Int = 0
) :
    PopupWindow() {
    private val context: Context = anchor.context
    private var horizontalOffset: Int = 0
    private var verticalOffset: Int = 0
    /**
     * True only when a user is logged in and that user's id equals the author's id. When no user
     * is logged in, the viewer counts as a non-author, so the menu offers report and never edit or
     * delete.
     */
    private val isAuthor: Boolean
    private val viewModel: PostActionViewModel

    init {
        val authorId = data.author.id
        val user: UserInfo? = GlobalDataSource.userInfo.value
        isAuthor = user != null && authorId == user.id
        // The anchor's context must itself be an AppCompatActivity, or this cast throws. The
        // ViewModel is then scoped to that activity, not to this popup.
        val activity: AppCompatActivity = context as AppCompatActivity
        viewModel = ViewModelProvider(activity).get(PostActionViewModel::class.java)
        // This must run before observe below. LiveData hands its current value to a newly added
        // observer, so a share result still held from an earlier popup would otherwise open the
        // share screen as soon as this popup appears.
        viewModel.clearShareInfo()
        // The ViewModel is shared across the activity, so the previous popup's observer is
        // removed first; otherwise one share result would open the share screen once per popup
        // ever shown.
        viewModel.shareInfo.removeObservers(activity)
        viewModel.shareInfo.observe(activity, Observer { shareModel ->
            shareModel ?: return@Observer
            openShareRoute(shareModel)
        })
        // Both offsets are negated in showAsDropDown. With Gravity.END the popup moves 15dp toward
        // the start and 6dp upward, so it overlaps the anchor.
        horizontalOffset = context.dipToPx(15)
        verticalOffset = context.dipToPx(6)
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_operate_post, null)
        val operateList: RecyclerView = contentView.findViewById(R.id.action_list)
        // The popup is dismissed before dispatching, so it is already gone when a route opens or
        // the delete dialog appears.
        val adapter = PostActionAdapter {
            dismiss()
            onActionSelected(it)
        }
        operateList.setup(adapter)
        adapter.submitList(buildOperateList())

        width = activity.resources.getDimensionPixelSize(R.dimen.post_operate_popup_width)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable together with a non-null background lets a back press or an outside touch
        // close the popup. The transparent drawable leaves the layout's own background visible.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isTouchable = true
        isOutsideTouchable = true
        elevation = context.dipToPx(10).toFloat()
        setContentView(contentView)

        showAsDropDown(anchor, -horizontalOffset, -verticalOffset, Gravity.END)
    }

    /**
     * Entries are added in a fixed order, with permission-based entries last. For example, the
     * author of a collected post with postType 1 gets unfavor, edit and delete. A non-author
     * viewing an uncollected postType 2 post gets favor, share and report. Favor and unfavor share
     * the action "favor".
     */
    private fun buildOperateList(): List<PostOperateItem> {
        val operates = mutableListOf<PostOperateItem>()
        if (data.isCollection) {
            operates.add(
                PostOperateItem(
                    R.string.cancelFavorite,
                    R.drawable.ic_post_action_unfavor,
                    "favor"
                )
            )
        } else {
            operates.add(
                PostOperateItem(
                    R.string.favor,
                    R.drawable.ic_post_action_favor,
                    "favor"
                )
            )
        }
        if (data.postType == 2) {
            operates.add(
                PostOperateItem(
                    R.string.share,
                    R.drawable.ic_post_action_share,
                    "share"
                )
            )

        }
        if (isAuthor && data.postType == 1) {
            operates.add(
                PostOperateItem(
                    R.string.edit,
                    R.drawable.ic_post_action_edit,
                    "edit"
                )
            )
        }
        if (isAuthor && data.postType != 2) {
            operates.add(
                PostOperateItem(
                    R.string.delete,
                    R.drawable.ic_post_action_delete,
                    "delete"
                )
            )
        }
        if (!isAuthor) {
            operates.add(
                PostOperateItem(
                    R.string.report,
                    R.drawable.ic_post_action_report,
                    "report"
                )
            )
        }

        // When rolePermissions is null, no permission-based entries are added.
        GlobalDataSource.rolePermissions?.let { roles ->
            val permissions = LinkedHashSet<String>()

            // Roles without a module list apply to every module
            roles.filter { role ->
                val modules = role.moduleList
                // The `modules.isNotEmpty()` check is always true at this point, because the empty
                // case has already been accepted.
                modules == null || modules.isEmpty() ||
                        (modules.isNotEmpty() && modules!!.contains(data.moduleId))
            }.forEach {
                // Only permissions of type 1 are kept. The LinkedHashSet removes duplicates
                // granted by several roles.
                permissions.addAll(it.permissions?.filter { permission ->
                    permission.type == 1
                }?.map { permission -> permission.permission } ?: emptySet())
            }
            // Only non-authors get this entry, so an author never sees delete twice. Through this
            // permission, a non-author can also delete a postType 2 post, which its author cannot.
            if (permissions.contains("delete") && !isAuthor) {
                operates.add(
                    PostOperateItem(
                        R.string.delete,
                        R.drawable.ic_post_action_delete,
                        "delete"
                    )
                )
            }
            if (permissions.contains("refine")) {
                operates.add(
                    PostOperateItem(
                        R.string.refine,
                        R.drawable.ic_post_action_refine,
                        "refine"
                    )
                )
            }
            if (permissions.contains("tag")) {
                operates.add(
                    PostOperateItem(
                        R.string.add_tag,
                        R.drawable.ic_post_action_tag,
                        "tag"
                    )
                )
            }
        }
        return operates
    }

    private fun onActionSelected(item: PostOperateItem) {
        // Action strings must match the ones used in buildOperateList. An unknown string is only
        // logged.
        when (item.action) {
            "favor" -> favorPost()
            "share" -> sharePost()
            "edit" -> editPost()
            "delete" -> showDeleteDialog()
            "report" -> reportPost()
            "refine" -> refinePost()
            "tag" -> addTag()
            else -> {
                Slog.debug("no match action!!!")
            }
        }
    }

    private fun addTag() {
        EventTracker.trackPostAction(context.getString(R.string.add_tag), data)
        // The tag screen receives both the post id and its module id.
        Router.navigate("/bbs/tag/add") {
            withLong("postId", data.id)
            withInt("moduleId", data.moduleId)
        }
    }

    private fun refinePost() {
        EventTracker.trackPostAction(context.getString(R.string.refine), data)
        viewModel.refinePost(data.moduleId, data.id)
    }

    private fun favorPost() {
        EventTracker.trackPostAction(context.getString(R.string.favor), data)
        viewModel.favorPost(data)
    }

    /**
     * Nothing is tracked here. The share event is recorded in openShareRoute, so a request that
     * never yields a ShareModel is not tracked.
     */
    private fun sharePost() {
        viewModel.getShareInfo(data.id)
    }

    private fun openShareRoute(shareModel: ShareModel) {
        EventTracker.trackPostAction(context.getString(R.string.share), data)
        Router.navigate("/share/activity") {
            withInt("share_type", 1)
            // The title is one of two fixed strings, chosen by whether postType is 1. The menu
            // offers share only for postType 2, so a share started from this menu gets the second
            // string.
            withString(
                "share_title",
                if (data.postType == 1) "村民PK" else "阵营PK"
            )
            withString("share_description", data.title)
            withString("share_image_url", data.postInteractiveListModel.background)
            withString("share_web_url", shareModel.shareUrl)
        }
    }

    private fun editPost() {
        EventTracker.trackPostAction(context.getString(R.string.edit), data)
        Router.navigate("/bbs/post") {
            withLong("postId", data.id)
        }
    }

    /**
     * Deletion runs only from the dialog's OK listener. Closing the dialog any other way deletes
     * nothing.
     */
    private fun showDeleteDialog() {
        val dialog = AlertDialog(context)
        dialog.setContentRes(R.string.delete_hint)
        dialog.setOkText(R.string.delete)
        dialog.setOkListener {
            deletePost()
        }
        dialog.show()

    }

    private fun deletePost() {
        EventTracker.trackPostAction(context.getString(R.string.delete), data)
        viewModel.deletePost(data.id, 5)
    }

    private fun reportPost() {
        EventTracker.trackPostAction(context.getString(R.string.report), data)
        Router.navigate("/bbs/report") {
            // The report screen receives type 0 and the post id.
            withInt("type", 0)
            withLong("id", data.id)
        }
    }
}
