/*
 * Provides a themed bottom sheet of post actions, plus companion helpers that build and run those
 * actions. buildOperateItems turns a post and the viewer's role permissions into PostOperateItem
 * entries, and handleOptionClick dispatches on their action strings, so the two must stay in sync.
 * Actions run through the activity-scoped PostActionViewModel, the router or confirmation dialogs,
 * and most are tracked with AnalyticsTracker first. Sharing is split: share stores the post in a
 * companion field and registers one observer on the view model's share info, while the share
 * action only requests that info.
 */
package com.galrovio.rastar.view.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.widget.CustomizeBottomSheetDialog
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.ui.PostOperateItem
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.viewmodel.PostActionViewModel

/**
 * The dialog style is chosen once, at construction, from the night-mode flag, so a later theme
 * switch does not restyle an existing instance.
 */
class BottomOptionDialog(
    context: Context,
    dataList: List<String>,
    onItemClick: (position: Int) -> Unit
) :
    CustomizeBottomSheetDialog(
        context, dataList, onItemClick,
        if (ThemeManager.isNightMode()) R.style.CustomizeBottomSheetDialogStyleDark else R.style.CustomizeBottomSheetDialogStyle
    ) {

    companion object {
        // The post from the latest share call, read by the activity's share observer.
        private var sharePostItem: PostItem? = null

        // 显示删除弹窗
        fun showDeletePostDialog(
            context: Context,
            item: PostItem,
            model: PostActionViewModel,
            isCurUser: Boolean
        ) {
            // Own posts get a plain confirm dialog and are deleted with reason 5. Other posts
            // require picking a reason first. In both cases tracking fires only on confirm.
            if (isCurUser) {
                DialogUtils.showAppAlertDialog(
                    context = context,
                    content = context.getString(R.string.delete_post_tip_or),
                    okText = context.getString(R.string.delete),
                    onOk = {
                        context.getString(R.string.delete).also { action ->
                            AnalyticsTracker.trackPageControl(action, item)
                        }
                        model.deletePost(item.id, 5)
                    })
            } else {
                // Matches the preselected first choice (index 0). Each selection stores which + 1,
                // so picking the third reason sends 3.
                var reasonId = 1

                val deleteConfirmListener =
                    DialogInterface.OnClickListener { _, _ ->
                        context.getString(R.string.delete).also { action ->
                            AnalyticsTracker.trackPageControl(action, item)
                        }
                        model.deletePost(item.id, reasonId)
                    }
                val singleChoiceListener =
                    DialogInterface.OnClickListener { _, which -> reasonId = which + 1 }

                // Deletion is bound to the negative button, so dismissing the dialog any other way
                // deletes nothing.
                AlertDialog.Builder(context).setTitle(R.string.delete_reason_title)
                    .setSingleChoiceItems(R.array.delete_reason, 0, singleChoiceListener)
                    .setNegativeButton(R.string.complete, deleteConfirmListener).show()
            }
        }

        // 分享
        fun share(context: Context, postItem: PostItem) {
            // The cast requires context to be an AppCompatActivity. The same activity scope gives
            // handleOptionClick this same view model instance.
            val viewModel =
                ViewModelProvider(context as AppCompatActivity).get(PostActionViewModel::class.java)

            viewModel.clearShareInfo()
            // The post is kept in the companion field rather than captured, because the observer
            // below is added only once and must read the latest post on later calls.
            sharePostItem = postItem
            // The hasObservers guard keeps repeated share calls from stacking observers that would
            // each navigate. The first caller's activity stays the lifecycle owner.
            if (!viewModel.shareInfo.hasObservers()) {
                viewModel.shareInfo.observe(context as LifecycleOwner) { model ->
                    if (model == null) {
                        return@observe
                    }
                    val postItem = sharePostItem ?: return@observe
                    context.getString(R.string.share).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    Router.navigate("/share/activity") {
                        // postType 1 picks the campus title, and any other type picks the other
                        // title. The post's title becomes the description and its interactive-list
                        // background becomes the image.
                        val type = 1
                        val title =
                            if (postItem.postType == 1) context.getString(R.string.share_campus_post_title)
                            else context.getString(R.string.share_adv_post_title)
                        withInt("share_type", type)
                        withString("share_title", title)
                        withString("share_description", postItem.title)
                        withString(
                            "share_image_url",
                            postItem.postInteractiveListModel.background
                        )
                        withString("share_web_url", model.shareUrl)
                    }
                }
            }
        }

        /**
         * Builds the options in a fixed order: favor or cancel-favor, share for type 2, edit for
         * own type 1, delete for own non-type-2, report for others, then the permission-based
         * entries. For example, another user's uncollected type 2 post with no role permissions
         * yields favor, share, report.
         */
        fun buildOperateItems(data: PostItem, isCurUser: Boolean): List<PostOperateItem> {
            val result = mutableListOf<PostOperateItem>()

            if (data.isCollection) {
                result.add(PostOperateItem(R.string.cancel_favor, null, "favor"))
            } else {
                result.add(PostOperateItem(R.string.favor, null, "favor"))
            }

            if (data.postType == 2) {
                result.add(PostOperateItem(R.string.share, null, "share"))
            }

            if (isCurUser && data.postType == 1) {
                result.add(PostOperateItem(R.string.edit, null, "edit"))
            }

            if (isCurUser && data.postType != 2) {
                result.add(PostOperateItem(R.string.delete, null, "delete"))
            }

            if (!isCurUser) {
                result.add(PostOperateItem(R.string.report, null, "report"))
            }

            // With no role permissions loaded, only the base options are returned.
            val permissionList = GlobalDataSource.rolePermissions ?: return result

            val permissions = mutableSetOf<String>()

            // An entry applies to every module when its module list is null or empty, otherwise
            // only when the list contains this post's module. Only properties of type 1
            // contribute, and the set drops duplicates across entries.
            permissionList.filter {
                it.moduleList.isNullOrEmpty() || it.moduleList!!.contains(
                    data.moduleId
                )
            }.forEach {
                it.permissions?.filter { property -> property.type == 1 }?.map { p -> p.permission }
                    ?.let { p ->
                        permissions.addAll(p)
                    }
            }

            // The delete permission adds delete only for other users' posts, since own non-type-2
            // posts already got it above.
            if (permissions.contains("delete") && !isCurUser) {
                result.add(PostOperateItem(R.string.delete, null, "delete"))
            }

            if (permissions.contains("refine")) {
                result.add(PostOperateItem(R.string.refine, null, "refine"))
            }

            if (permissions.contains("tag")) {
                result.add(PostOperateItem(R.string.add_tag, null, "tag"))
            }

            if (permissions.contains("clearPost")) {
                result.add(PostOperateItem(R.string.a_key_clean_post, null, "clearPost"))
            }

            return result
        }

        fun handleOptionClick(
            context: Context,
            postItem: PostItem,
            operateItem: PostOperateItem,
            isCurUser: Boolean
        ) {
            val viewModel =
                ViewModelProvider(context as AppCompatActivity).get(PostActionViewModel::class.java)
            // Action strings must match those set in buildOperateItems. An unmatched action is
            // only logged.
            when (operateItem.action) {
                "report" -> {
                    context.getString(R.string.report).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    Router.navigate("/bbs/report") {
                        val type = 0
                        withInt("type", type)
                        withLong("id", postItem.id)
                    }
                }
                "favor" -> {
                    // The favor label is tracked even when the item shown was cancel-favor.
                    // favorPost receives the whole item.
                    context.getString(R.string.favor).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    viewModel.favorPost(postItem)
                }
                "share" -> {
                    context.getString(R.string.share).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    // This branch only requests the share info and does not navigate itself.
                    // Navigation, if any, comes from the observer that share registers.
                    viewModel.getShareInfo(postItem.id)
                }
                "edit" -> {
                    context.getString(R.string.edit).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    Router.navigate("/bbs/post") {
                        withLong("postId", postItem.id)
                    }
                }
                "delete" -> {
                    // No tracking here, because showDeletePostDialog tracks the delete when the
                    // user confirms.
                    showDeletePostDialog(context, postItem, viewModel, isCurUser)
                }
                "refine" -> {
                    context.getString(R.string.refine).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    viewModel.refinePost(postItem.moduleId, postItem.id)
                }
                "tag" -> {
                    context.getString(R.string.add_tag).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    Router.navigate("/bbs/tag/add") {
                        withLong("postId", postItem.id)
                        withInt("moduleId", postItem.moduleId)
                    }
                }
                "clearPost" -> {
                    context.getString(R.string.a_key_clean_post).also {
                        AnalyticsTracker.trackPageControl(it, postItem)
                    }
                    // The clean request uses the post's module and its author's id, and it is sent
                    // only after the user confirms.
                    DialogUtils.showAppAlertDialog(
                        context = context,
                        content = context.getString(R.string.clear_post_tip),
                        okText = context.getString(R.string.complete),
                        cancelText = context.getString(R.string.cancel),
                        onOk = {
                            viewModel.requestCleanPost(postItem.moduleId, postItem.author.id)
                        })
                }
                else -> Slog.debug("BottomOptionDialog", "no match action!!!")
            }
        }
    }
}
