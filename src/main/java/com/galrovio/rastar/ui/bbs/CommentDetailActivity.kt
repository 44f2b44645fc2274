/*
 * Shows one comment with its paged reply list and a reply composer. `initView` reads the intent
 * extras, and `from` picks the source: the comment itself, or a router object plus `targetId`.
 * `bindData` subscribes to the view model's LiveData, then calls `loadComment`. Each
 * `commentItemData` emission fills the header through `inflateData` and requests replies. The
 * adapter feeds taps back into `updateReplyTarget`. `replyCount` is a local copy of the reply
 * number that incoming `CommentChangeEvent`s adjust without reloading.
 */
package com.galrovio.rastar.ui.bbs

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.hideKeyboard
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.showKeyboard
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.recycleview.OnLoadMoreScrollListener
import com.galrovio.common.view.text.TextViewExt
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.ReplyListAdapter
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.CommentMessageRouter
import com.galrovio.rastar.data.model.ReplyItem
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.PostOperateItem
import com.galrovio.rastar.extensions.buildCommentSpan
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.widget.BottomOptionDialog
import com.galrovio.rastar.view.widget.CommentLayout
import com.galrovio.rastar.viewmodel.CommentDetailViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.event.MessageEvent
import app.context.StatusBarUtils
import app.context.dipToPx
import app.context.formatDateTime
import app.context.registerKeyboardChangeListener
import app.image.transform.copyFrom
import app.image.transform.toImageUrl
import app.image.thumb.ThumbnailImageListener
import app.route.activity.ThemeManager
import kotlin.jvm.internal.Ref

@Route(path = "/bbs/comment/detail")
class CommentDetailActivity : BaseActivity() {
    /**
     * Log tag, used when a bottom-sheet action string matches no known action.
     */
    private val tag = CommentDetailActivity::class.java.simpleName

    //from后面的告诉带什么
    @Autowired
    @JvmField
    var from: Int = 0

    /**
     * Read only when `from` is 0; `initView` overwrites it with the "commentItem" extra.
     */
    @Autowired
    @JvmField
    var commentItem: CommentItem? = null

    /**
     * Read only when `from` is nonzero, together with `targetId`.
     */
    @Autowired
    @JvmField
    var router: CommentMessageRouter? = null

    /**
     * Stays 0 when the intent carries no "targetId" extra.
     */
    @Autowired
    @JvmField
    var targetId: Long = 0


    /**
     * Activity-scoped view model, also shared with the reply adapter and the load-more scroll
     * listener.
     */
    private val viewModel: CommentDetailViewModel by viewModels()

    /**
     * Seeded from `replyNum` in `inflateData`, then changed by reply events. For example, 5
     * followed by one REPLY_DELETE shows 4 in all three counters.
     */
    private var replyCount = 0

    private lateinit var adapter: ReplyListAdapter

    /**
     * Ends the pull-to-refresh animation only if it is running, so repeated list-state updates are
     * harmless.
     */
    private fun finishRefreshing() {
        if (findViewById<SmartRefreshLayout>(R.id.refresh_view).isRefreshing) {
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
        }
    }

    override fun getLayoutId() = R.layout.activity_comment_detail
    /**
     * `finish` runs after `super`, and `handleEvent` calls this method to leave the screen when
     * the comment is deleted.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * When the field for the chosen source is null, nothing is requested and the header stays
     * empty.
     */
    private fun loadComment() {
        if (from == 0) {
            commentItem?.run { viewModel.loadComment(this) }
        } else {
            router?.run { viewModel.initFromRouter(router!!, targetId) }
        }
    }

    /**
     * Observers are registered before `loadComment` runs, so the first comment and reply emissions
     * reach the UI.
     */
    override fun bindData() {
        viewModel.replies.observe(this) {
            adapter.submitList(it)
        }
        // The state value 1 keeps the refresh spinner running and every other value stops it; the
        // footer receives every value.
        viewModel.replies.listStateObserve(this) {
            if (it != 1) {
                finishRefreshing()
            }
            //update footer state
            adapter.setFooterState(it)
        }
        // True marks a sent reply; false lets the composer restore itself after a failed send.
        viewModel.submittingData.observe(this) {
            if (it) {
                showCommentSuccess()
            } else {
                findViewById<CommentLayout>(R.id.comment_layout).onCommentFailure()
            }
        }
        // Runs on the first load and again after each pull-to-refresh. It updates the adapter's
        // header comment, repaints the header and requests replies with the same `true` flag the
        // error retry uses.
        viewModel.commentItemData.observe(this) {
            adapter.commentItem = it
            inflateData(it)
            viewModel.fetchReplies(true)
        }
        viewModel.observeState(this) { state ->
            handleState(state)
        }
        registerLoadingObserver(viewModel)
        // Hands the signed-in user to the composer once it is known; a null user is ignored.
        GlobalDataSource.userInfo.observe(this) {
            it?.run {
                findViewById<CommentLayout>(R.id.comment_layout).setUser(it)
            }
        }
        loadComment()
    }

    private fun showCommentSuccess() {
        findViewById<CommentLayout>(R.id.comment_layout).onCommentSuccess()
        AppToast.showNeutralToast(R.string.post_success)
    }

    // 设置加载状态和结果状态
    private fun handleState(state: State) {
        // Both SUCCESS and ERROR stop the refresh spinner; all other states leave it alone.
        when (state) {
            State.SUCCESS -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }

            State.ERROR -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh()
            }

            else -> {

            }
        }
    }

    /**
     * Forwards results to the composer, which handles results from screens it launched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<CommentLayout>(R.id.comment_layout).onActivityResult(requestCode, resultCode, data)
    }

    override fun initView() {
        from = intent.getIntExtra("from", 0)
        if (from == 0) {
            commentItem = intent.getParcelableExtra("commentItem")
        } else {
            router = intent.getParcelableExtra("router")
            targetId = intent.getLongExtra("targetId", 0)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        // Dark status-bar icons are set only in day mode.
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        // The header's per-item "more" icon is hidden because the toolbar's `action_more` button
        // takes over its role.
        findViewById<ImageView>(R.id.comment_item_more).setVisible(false)
        // Does nothing until the comment has loaded. The author of the comment gets a delete
        // option and anyone else gets report. The sheet returns an index, which maps back into
        // `options`.
        findViewById<ImageView>(R.id.action_more).setOnClick {
            viewModel.commentItemData.value?.let { comment ->
                val isSelf = comment.reviewer.id == GlobalDataSource.userInfo.value?.id
                val options = ArrayList<PostOperateItem>()
                if (isSelf) {
                    // The label comes from `delete_dialog_cancel`, but the action string "delete"
                    // drives the behaviour.
                    options.add(PostOperateItem(R.string.delete_dialog_cancel, null, "delete"))
                } else {
                    options.add(PostOperateItem(R.string.report, null, "report"))
                }
                BottomOptionDialog(this, options.map { getString(it.name) }) {
                    handleBottomOptionsClick(options[it], comment)
                }.show()
            }
        }
        // Tapping the reply counter targets the comment itself rather than a reply, and opens the
        // keyboard.
        findViewById<LinearLayout>(R.id.comment_action_layout).setOnClickListener { //回复评论
            updateReplyTarget(null, true)
        }
        // The 10-second delay caps the spinner, and a SUCCESS or ERROR state ends it sooner.
        // `fetchCommentDetail` leads to a new `commentItemData` emission, which reloads replies.
        findViewById<SmartRefreshLayout>(R.id.refresh_view).setOnRefreshListener {
            //end refreshing after 10s
            findViewById<SmartRefreshLayout>(R.id.refresh_view).finishRefresh(10000)
            viewModel.fetchCommentDetail()
        }
        //the linearLayoutManager is for pagination
        val linearLayoutManager = LinearLayoutManager(this)
        // The same layout manager goes to the scroll listener, which uses it together with the
        // view model for paging.
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(OnLoadMoreScrollListener(linearLayoutManager, viewModel))
        // Type 0 means a reply was tapped: it is scrolled into view, remembered and made the reply
        // target; other types are ignored.
        adapter = ReplyListAdapter(viewModel) { position, item, type ->
            when (type) {
                0 -> {
                    scrollToPosition(position)
                    // Kept so the keyboard listener can scroll back to this reply after the
                    // keyboard shrinks the list.
                    viewModel.selectedIndex = position
                    updateReplyTarget(item, true) // 回复评论
                }

                else -> {

                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Retrying after an error repeats the same reply request as a fresh comment load.
        adapter.setErrorRetryAction {
            viewModel.fetchReplies(true)
        }
        // Forwards keyboard visibility to the composer. When the keyboard appears and a reply was
        // selected, the list re-scrolls to that reply.
        registerKeyboardChangeListener { visible, _ ->
            findViewById<CommentLayout>(R.id.comment_layout).onKeyboardEvent(visible)
            if (visible) {
                if (viewModel.selectedIndex >= 0) {
                    scrollToPosition(viewModel.selectedIndex)
                }
            }
        }
    }

    /**
     * Smooth scrolling animates to the row instead of jumping.
     */
    private fun scrollToPosition(position: Int) {
        findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(position)
    }

    /**
     * The OK text reuses `delete_dialog_cancel`. Deletion goes through the view model, and
     * `handleEvent` closes this screen when a matching COMMENT_DELETE event arrives.
     */
    private fun showDeleteCommentDialog(item: CommentItem) {
        DialogUtils.showAppAlertDialog(
            this,
            content = getString(R.string.delete_comment_dialog_content),
            okText = getString(R.string.delete_dialog_cancel),
            onOk = {
                viewModel.deleteComment(item)
            }
        )
    }

    /**
     * A null item means replying to the comment itself with the default hint; otherwise the hint
     * names the reply's `fromRole` nickname. `show` decides whether the composer gains focus and
     * the keyboard, or loses both.
     */
    private fun updateReplyTarget(item: ReplyItem?, show: Boolean) {
        val tips = if (item != null) {
            getString(R.string.reply_hint, item.fromRole.nickName)
        } else {
            getString(R.string.reply_default_hint)
        }
        viewModel.setReplyTarget(item)
        findViewById<CommentLayout>(R.id.comment_layout).setCommentHint(tips)
        if (show) {
            findViewById<CommentLayout>(R.id.comment_layout).requestCommentFocus()
            findViewById<CommentLayout>(R.id.comment_layout).showKeyboard()
        } else {
            findViewById<CommentLayout>(R.id.comment_layout).clearCommentFocus()
            findViewById<CommentLayout>(R.id.comment_layout).hideKeyboard()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun inflateData(item: CommentItem) {
        // Resets the local counter on every load, discarding earlier event-driven adjustments.
        replyCount = item.replyNum
        findViewById<TextView>(R.id.comment_action).text = replyCount.toString()
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.comment_count, replyCount)
        findViewById<TextView>(R.id.comment_head_indicator).text = getString(R.string.comment_count, replyCount)
        findViewById<ImageView>(R.id.action_more).setVisible(true)

        // An empty string is passed when the reviewer has no member frame.
        findViewById<AvatarView>(R.id.comment_user_icon).load(item.reviewer.smallAvatar, item.reviewer.memberFrame?.pictureFrame ?: "")
        // The cover shows only when the reviewer's state equals 2.
        findViewById<ImageView>(R.id.forbid_cover).setVisible(item.reviewer.state == 2)
        findViewById<AvatarView>(R.id.comment_user_icon).setOnClick {
            Router.navigate("/user/info") {
                withLong("roleId", item.reviewer.id)
            }
        }
        findViewById<TextView>(R.id.comment_user_name).text = item.reviewer.nickName
        // Only the first medal in `usingMedal` is shown, copied into a new UI model.
        if (item.reviewer.usingMedal.isNotEmpty()) {
            findViewById<MedalImageView>(R.id.medal_icon).showMedal(
                MaterialUiModel().apply {
                    copyFrom(item.reviewer.usingMedal[0])
                }
            )
        }
        // `getLogo` returns 0 when there is no logo, which hides the view.
        val id = LogoType.getLogo(item.reviewer.logoType)
        if (id != 0) {
            findViewById<ImageView>(R.id.id_logo).setVisible(true)
            findViewById<ImageView>(R.id.id_logo).setImageResource(id)
        } else findViewById<ImageView>(R.id.id_logo).setVisible(false)
        findViewById<TextViewExt>(R.id.comment_content).setMovementMethodDefault()
        findViewById<TextViewExt>(R.id.comment_content).text = item.content.buildCommentSpan(item.atUserList)
        // A null user id never equals the reviewer id, so the self flag stays hidden before login
        // data arrives.
        val isSelf = item.reviewer.id == GlobalDataSource.userInfo.value?.id
        findViewById<ColorfulTextView>(R.id.comment_self_flag).setVisible(isSelf)

        //设置点赞
        findViewById<TextView>(R.id.comment_praise).text = item.likeNum.toString()
        if (item.isLike) {
            findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(
                R.mipmap.ico_like_filled
            )
        } else {
            findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(
                R.mipmap.ico_like_outline
            )
        }
        // The UI updates first: `toggleLike` changes the item, the icon and count are re-read from
        // it, and then the view model sends the change.
        findViewById<LinearLayout>(R.id.comment_praise_layout).setOnClick {
            item.toggleLike()
            if (item.isLike) {
                findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(
                    R.mipmap.ico_like_filled
                )
            } else {
                findViewById<ImageView>(R.id.comment_praise_icon).setImageResource(
                    R.mipmap.ico_like_outline
                )
            }
            findViewById<TextView>(R.id.comment_praise).text = item.likeNum.toString()
            viewModel.likeComment(item)
        }

        // Sets the same number as `replyCount` above, this time taken straight from the item.
        findViewById<TextView>(R.id.comment_action).text = item.replyNum.toString()
        // The floor label and the formatted creation time are joined by two spaces.
        findViewById<TextView>(R.id.comment_time).text =
            "${getString(R.string.default_floor_text, item.floor)}" + "  " + item.createTime.formatDateTime()
        //评论发送点击的回调
        findViewById<CommentLayout>(R.id.comment_layout).setOnCommentButtonClick { comment, imageReviewUrls, atUsers ->
            viewModel.sendReply(comment, imageReviewUrls, atUsers)
        }

        // Only the first image is displayed, but tapping it opens the full list.
        val hasImage = !(item.images.isNullOrEmpty())
        findViewById<ImageView>(R.id.comment_image).setVisible(hasImage)
        if (hasImage) {
            val commentImage = findViewById<ImageView>(R.id.comment_image)
            // A null first entry clears the view instead of loading.
            val url: Any? = item.images[0]
            val roundedCorner = dipToPx(5)
            // A no-op hook, passed to the listener and applied to the request so both see the same
            // customization.
            val requestBlock: (RequestBuilder<Drawable>) -> Unit = {}
            if (url == null) {
                commentImage.setImageDrawable(null)
            } else {
                // The holder lets the listener see the URL after string entries are turned into
                // image URLs by `toImageUrl`; non-string entries load unchanged.
                val realUrl = Ref.ObjectRef<Any>()
                realUrl.element = url
                if (url is String) {
                    realUrl.element = url.toImageUrl()
                    val uri = Uri.parse(realUrl.element as String)
                    uri.queryParameterNames.isNullOrEmpty()
                }
                // pick a Glide request manager that matches the view's host
                val context: Any = commentImage.context
                // When the host activity is finishing or destroyed, `manager` stays null and no
                // load is started.
                var manager: RequestManager? = null
                if (context is Fragment) {
                    manager = Glide.with(context)
                } else if (context is FragmentActivity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        manager = Glide.with(context)
                    }
                } else if (context is Context) {
                    manager = Glide.with(context)
                }
                manager?.load(realUrl.element)?.let { request ->
                    request.placeholder(R.mipmap.icon_default_comment_pic)
                    // `dipToPx(5)` picks the branch. At density 2 it gives 10 px, so the image is
                    // center-cropped with 10 px corners; 0 gives a plain crop and -1 a circle.
                    if (roundedCorner == 0) {
                        request.transform(CenterCrop())
                    } else if (roundedCorner > 0) {
                        request.transform(CenterCrop(), RoundedCorners(roundedCorner))
                    } else if (roundedCorner == -1) {
                        request.transform(CircleCrop())
                    }
                    // The listener receives the view, placeholder, corner radius and URL holder,
                    // so it can build follow-up requests with the same settings.
                    request.listener(
                        ThumbnailImageListener(
                            commentImage,
                            R.mipmap.icon_default_comment_pic,
                            null,
                            roundedCorner,
                            realUrl,
                            requestBlock,
                            commentImage
                        )
                    )
                    requestBlock.invoke(request)
                    request.into(commentImage)
                }
            }
            // The gallery opens at index 0 with every image URL of the comment.
            findViewById<ImageView>(R.id.comment_image).setOnClick {
                Router.navigate("/photo/gallery") {
                    withInt("index", 0)
                    withCharSequenceArray("urls", item.images.toTypedArray())
                }
            }
        }

        // INVISIBLE hides the divider but keeps its space in the layout.
        findViewById<View>(R.id.comment_divide).setVisibility(View.INVISIBLE)
    }

    //处理点击"更多"后的一系列操作
    private fun handleBottomOptionsClick(option: PostOperateItem, comment: CommentItem) {
        // The action strings must match those built in `initViews`; an unknown action is only
        // logged.
        when (option.action) {
            "delete" -> showDeleteCommentDialog(comment)
            "report" -> Router.navigate("/bbs/report") {
                // Report type 1 is sent with the comment's id.
                withInt("type", 1)
                withLong("id", comment.id)
            }

            else -> Slog.error(tag, "no match action!!!")
        }
    }

    /**
     * A COMMENT_DELETE event closes the screen only if its id matches the loaded comment. The
     * reply branches do not check `commentId`, and they update the three counters without a
     * reload.
     */
    override fun handleEvent(messageEvent: MessageEvent) {
        super.handleEvent(messageEvent)
        if (messageEvent.body is CommentChangeEvent) {
            (messageEvent.body as CommentChangeEvent).apply {
                val commentId = this.commentId
                if (commentId == viewModel.commentItemData.value?.id &&
                    type == ItemEvent.COMMENT_DELETE
                ) {
                    onBackPressed()
                } else if (type == ItemEvent.REPLY_DELETE) {
                    // With `replyCount` at 3, a REPLY_DELETE makes the reply counter show 3-1 = 2,
                    // and the title and head indicator are rebuilt from 2.
                    replyCount--
                    findViewById<TextView>(R.id.comment_action).text = replyCount.toString()
                    findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.comment_count, replyCount)
                    findViewById<TextView>(R.id.comment_head_indicator).text = getString(R.string.comment_count, replyCount)
                } else if (type == ItemEvent.REPLY) {
                    replyCount++
                    findViewById<TextView>(R.id.comment_action).text = replyCount.toString()
                    findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.comment_count, replyCount)
                    findViewById<TextView>(R.id.comment_head_indicator).text = getString(R.string.comment_count, replyCount)
                }
            }
        }
    }
}
