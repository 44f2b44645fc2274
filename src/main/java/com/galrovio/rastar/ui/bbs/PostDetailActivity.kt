/*
 * Shows one forum post. The post is loaded by id through the post view model, and each loaded post
 * rebuilds the author bar and the like, comment and forward counters. The first load also adds a
 * detail fragment chosen by post type and a comment list fragment; later loads only pass the new
 * post to the detail fragment through PostDetailDataInteractor. Pull-to-refresh and bus events
 * reload through the same view model. Comments are typed in a CommentDialog, its image is uploaded
 * by a second view model, and the comment fragment sends the text.
 */
package com.galrovio.rastar.ui.bbs

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.DoubleClickListener
import com.galrovio.common.extensions.formatCount
import com.galrovio.common.extensions.setOnClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.rastar.data.ui.CommentResult
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.CommentDialog
import com.galrovio.rastar.ui.popup.LikePopup
import com.galrovio.rastar.view.widget.BottomOptionDialog
import com.galrovio.rastar.viewmodel.PostDetailsViewModel
import com.galrovio.rastar.viewmodel.UploadViewModel
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_post_detail.*
import app.route.activity.ThemeManager
import app.tracking.AnalyticsTracker
import app.event.EventPoster
import app.event.MessageEvent
import app.fragment.StateListener
import app.context.StatusBarUtils
import app.context.showToast
import kotlin.math.abs

/**
 * 论坛帖子详情
 */

@Route(path = "/bbs/post/detail")
class PostDetailActivity : BaseActivity(), StateListener, CommentFragment.CommentListener {

    private val postViewModel: PostDetailsViewModel by viewModels()
    private val uploadViewModel: UploadViewModel by viewModels()

    /**
     * Router injection fills this, but initView then reads the same extra again with a default of
     * 0.
     */
    @JvmField
    @Autowired
    var postId = 0L

    @JvmField
    @Autowired
    var commentId = 0L

    @JvmField
    @Autowired
    var showIme: Boolean = false

    /**
     * Zero means no post has loaded yet. It is set on the first loaded post and used in onDestroy
     * to measure reading time.
     */
    private var enterTime  = 0L

    /**
     * Null until the first post arrives, so a refresh before then reloads only the post.
     */
    private var commentFragment: CommentFragment?= null

    /**
     * Stays 0 until a detail fragment exists, which makes the app bar offset listener skip its
     * toolbar logic.
     */
    private fun getInteractorHeight() = interactor?.getHeaderHeight() ?: 0

    /**
     * The fragment from createDetailFragment is cast to this type, so every fragment it can return
     * must implement it or the cast throws.
     */
    interface PostDetailDataInteractor {

        fun isCollapsible(): Boolean

        fun updatePost(post: PostItem)

        fun getHeaderHeight(): Int
    }

    private var interactor: PostDetailDataInteractor? = null

    override fun getLayoutId(): Int = R.layout.activity_post_detail

    private var commentDialog: CommentDialog? = null

    /**
     * Reset from the post's commentNum on each load and changed by events between loads, so the
     * counter moves without a reload.
     */
    private var commentCount = 0

    /**
     * Does nothing until a post has loaded. isAuthor is false when no user info is set. The labels
     * are mapped in the same order as targetList, so the clicked index picks the matching
     * operation.
     */
    fun showBottomOptionsDialog() {
        postViewModel.post.value?.let { post ->
            BottomOptionDialog.share(this, post)
            val isAuthor = (post.author.id == GlobalDataSource.userInfo.value?.id)
            val targetList = BottomOptionDialog.buildOperateItems(post, isAuthor)
            val items = targetList.map { getString(it.name) }
            BottomOptionDialog(this, items) {
                BottomOptionDialog.handleOptionClick(this, post, targetList[it], isAuthor)
            }.show()
        }
    }

    /**
     * Missing extras give postId 0, commentId 0 and showIme false, replacing any injected values.
     */
    override fun initView() {
        commentId = intent.getLongExtra("commentId", 0L)
        postId = intent.getLongExtra("postId", 0L)
        showIme = intent.getBooleanExtra("showIme", false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }

        toolbar.setOnClickListener(DoubleClickListener {})

        refresh_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Closes the header after 10 s at most. onStateChanged closes it sooner when the
                // load succeeds or fails.
                refresh_view.finishRefresh(10 * 1000)
                postViewModel.loadDetails(postId)
                commentFragment?.reloadData()
            }
        })
        refresh_view.setDisableContentWhenRefresh(true)

        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                // Pull-to-refresh is only allowed while the app bar is fully expanded (offset 0).
                // Any movement closes a refresh that is running.
                if (refresh_view.isRefreshing) {
                    refresh_view.finishRefresh()
                }
                refresh_view.setEnableRefresh(abs(i) == 0)

                val headerHeight = getInteractorHeight()
                if (headerHeight <= 0) {
                    return
                }
                // Example with headerHeight 300: an offset of 150 keeps the user info hidden and
                // sets the toolbar alpha to 0.5, while an offset of 400 shows the user info.
                val offset = abs(i)
                if (offset <= headerHeight) {
                    setUserInfoVisibility(View.INVISIBLE)
                } else {
                    setUserInfoVisibility(View.VISIBLE)
                }

                if (interactor?.isCollapsible() == true) {
                    val alpha = offset.toFloat() / headerHeight
                    toolbar.alpha = alpha
                    toolbar_divide.alpha = alpha
                }
            }
        })

        action_more.setOnClick {
            showBottomOptionsDialog()
        }

        // Only collapses the app bar; nothing here opens the keyboard.
        if (showIme) {
            appbar.setExpanded(false)
        }

    }

    /**
     * Acts only on a real change. The follow button follows the row only when it is not checked
     * and has a role id.
     */
    private fun setUserInfoVisibility(visibility: Int) {
        if (visibility != post_user_info.visibility) {
            post_user_info.visibility = visibility
            post_user_info.requestLayout()
            if (!focus_bt.isChecked && focus_bt.roleId != 0L) {
                focus_bt.visibility = visibility
            }
        }
    }

    //评论dialog
    private fun showCommentDialog(commentItem: CommentItem? = null) {
        // A new dialog is built on each call and replaces the stored reference, which the upload
        // observer and the callbacks use.
        appbar.setExpanded(false)
        commentDialog = CommentDialog(this, postId, commentItem).apply {
            setImageSelectedListener {
                // Only the first selected image is uploaded; its path returns through
                // uploadedPath.
                if (it.isNotEmpty()) {
                    uploadViewModel.upload(it[0], UploadType.COMMENT)
                }
            }

            // The dialog only collects input. onCommentResult or onLoadError later closes it and
            // clears it.
            setSubmitListener { reply, content, imageList, userList ->
                commentFragment?.sendComment(reply, content, imageList, userList)
            }

        }
        commentDialog?.show()
    }

    override fun initData() {
        registerLoadingObserver(uploadViewModel)
        // An empty path means the upload failed, so an error toast is shown instead of adding an
        // image.
        uploadViewModel.uploadedPath.observe(this, Observer {
            if (it.isNotEmpty()) {
                commentDialog?.addImage(it)
            } else {
                AppToast.showNeutralToast(R.string.api_request_error_tips)
            }
        })
        // Runs for every emission, whether from the first load, a refresh or an event reload, and
        // each one refills the whole screen.
        postViewModel.post.observe(this, Observer {
            action_more.setVisible(true)
            inflatePostDetailData(it)
        })
        // Routes load states to onStateChanged, which closes the refresh header.
        postViewModel.observeStateListener(this, this)
        registerLoadingObserver(postViewModel)
        postViewModel.loadDetails(postId)
    }

    fun addFragment(@IdRes containerViewId: Int, fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().add(containerViewId, fragment, tag).commit()
    }

    private fun inflatePostDetailData(data: PostItem) {
        // Only the first loaded post sets the time, so reloads do not reset the reading time.
        if (enterTime == 0L) {
            enterTime = System.currentTimeMillis()
        }

        user_icon.load(
            data.author.smallAvatar,
            data.author.memberFrame?.pictureFrame ?: ""
        )
        user_icon.setOnClick {
            Router.navigate("/user/info",
            withParams = { withLong("roleId", data.author.id) })
        }
        user_name.setOnClick {
            Router.navigate("/user/info",
                withParams = { withLong("roleId", data.author.id) })
        }
        focus_bt.setFollowState(data.author.id, data.author.isFollow())
        if (!focus_bt.isChecked && focus_bt.roleId != 0L) {
            focus_bt.visibility = user_name.visibility
        }
        user_name.text = data.author.nickName
        // Keeps the local counter in step with the server value each time the post loads.
        commentCount = data.commentNum
        val like = data.likeNum
        val forward = data.forwardNum
        forward_count.text = "${data.forwardNum}"
        comment_count.text = "${data.commentNum}"
        like_count.text = "${data.likeNum}"
        // Progress 1 shows the liked end frame without playing the animation.
        like_icon.progress = if (data.isLike) 1f else 0f
        forward_layout.setOnClick {
            Router.navigate("/bbs/moment/post",
                withParams = { withParcelable("forwardOrigin", data) }
            )
        }
        comment_layout.setOnClick {
            checkLoginAndComment(null)
        }
        // Toggles the shared post object in place and updates the UI before the request is sent.
        // handleThreadChange has no LIKE branch, so the posted event does not change this screen.
        like_layout.setOnClick {
            postViewModel.post.value?.apply {
                toggleLike()
                if (isLike) {
                    like_icon.playAnimation()
                    like_count.text = formatCount(likeNum)
                    LikePopup.INSTANCE.showLikeAnimation(this@PostDetailActivity)
                } else {
                    like_icon.pauseAnimation()
                    like_icon.progress = 0f
                    like_count.text = formatCount(likeNum)
                }

                postViewModel.likePost(postId, isLike)

                EventPoster.post(ThreadChangeEvent(postId, ItemEvent.LIKE))
            }
        }

        // Runs only on the first load. The toolbar starts clear when the fragment collapses and
        // fades in through the offset listener; otherwise it starts opaque. A fragment with the
        // same tag restored by the fragment manager is removed first, so two detail views are not
        // stacked.
        if (interactor == null) {
            val fragment = createDetailFragment(data)
            interactor = fragment as PostDetailDataInteractor
            toolbar.alpha = if (interactor?.isCollapsible() != true) 1f else 0f
            toolbar_divide.alpha = if (interactor?.isCollapsible() != true) 1f else 0f
            val oldDetail = supportFragmentManager.findFragmentByTag("detail_fragment")
            if (oldDetail != null) {
                supportFragmentManager.beginTransaction().remove(oldDetail).commitAllowingStateLoss()
            }
            addFragment(R.id.post_detail_container, fragment, "detail_fragment")
        } else {
            // Later loads reuse the existing fragment.
            interactor?.updatePost(data)
        }
        // Created once per activity instance; a restored copy with the same tag is removed for the
        // same reason as the detail fragment.
        if (commentFragment == null) {
            val fragment = CommentFragment.newInstance(postId)
            val oldFragment = supportFragmentManager.findFragmentByTag("comment_fragment")
            if (oldFragment != null) {
                supportFragmentManager.beginTransaction().remove(oldFragment).commitAllowingStateLoss()
            }
            commentFragment = fragment
            commentFragment?.setCommentListener(this)
            addFragment(R.id.post_content, fragment, "comment_fragment")
        }
    }


    /**
     * Passes the count to the comment fragment's setSortMode; does nothing before that fragment
     * exists.
     */
    fun updateCommentCount(count: Int) {
        commentFragment?.setSortMode(count)
    }

    /**
     * The minimum height is the given height plus the bottom content dimension.
     */
    fun setContentMinHeight(height: Int) {
        post_detail_content.minimumHeight = height + resources.getDimensionPixelOffset(R.dimen.post_details_bottom_content_height)
    }

    /**
     * postType 1 gives PostDetailFragment and 3 gives MomentDetailFragment. For type 2,
     * interactiveType 1 gives CampPKDetailFragment and any other value gives
     * VillagerPKDetailFragment. Unknown types fall back to PostDetailFragment.
     */
    private fun createDetailFragment(data: PostItem): Fragment {
        return when {
            data.postType == 1 -> PostDetailFragment.newInstance(data)
            data.postType == 2 -> {
                if (data.postInteractiveDetailModel.interactiveType == 1) {
                    CampPKDetailFragment.newInstance(data)
                } else {
                    VillagerPKDetailFragment.newInstance(data)
                }
            }

            data.postType == 3 -> MomentDetailFragment.newInstance(data)
            else -> PostDetailFragment.newInstance(data)
        }
    }


    /**
     * Only the first matching branch runs, and the what code is checked before the body type.
     */
    override fun handleEvent(event: MessageEvent) {
        super.handleEvent(event)

        when {
            // message whose body is the id of a post to reload
            event.what == 34 -> {
                // The body must be a Long or the cast throws. Other posts' ids are ignored.
                val postId = event.body as Long
                if (postId == this.postId) {
                    postViewModel.loadDetails(postId)
                }
            }

            event.body is ThreadChangeEvent -> handleThreadChange(event.body as ThreadChangeEvent)
            event.body is CommentChangeEvent -> {
                if ((event.body as CommentChangeEvent).type == ItemEvent.COMMENT_DELETE) {
                    // The counter drops before it is formatted, so 5 shows as 4. Nothing stops it
                    // going below zero.
                    comment_count.text = formatCount(--commentCount)
                }
            }

            event.body is FollowStateEvent -> {
                // The follow button keeps the same visibility rule as on load.
                focus_bt.onFollowStateChange(event.body as FollowStateEvent)
                if (!focus_bt.isChecked && focus_bt.roleId != 0L) {
                    focus_bt.visibility = user_name.visibility
                }
            }
        }
    }

    override fun onCommentClick(position: Int, comment: CommentItem) {
        checkLoginAndComment(comment)
    }

    /**
     * Clears the pending comment dialog when sending fails.
     */
    override fun onLoadError() {
        commentDialog?.clearAndDismiss()
    }

    override fun onCommentResult(result: CommentResult) {
        AppToast.showNeutralToast(R.string.comment_success_tips)
        commentDialog?.clearAndDismiss()
    }

    /**
     * Every result is passed on to the dialog, if there is one, after the base handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        commentDialog?.forwardActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tracks nothing if no post ever loaded. Otherwise it reports the time from the first loaded
     * post until now.
     */
    override fun onDestroy() {
        super.onDestroy()
        postViewModel.post.value?.run {
            AnalyticsTracker.trackReadPage(this, System.currentTimeMillis() - enterTime)
        }
    }

    /**
     * Without a token the user is sent to login and no dialog opens.
     */
    private fun checkLoginAndComment(commentItem: CommentItem?) {
        if (AccountManager.hasToken()) {
            showCommentDialog(commentItem)
        } else {
            Router.navigate("/account/login")
        }
    }

    /**
     * Ignores events for other posts. COMMENT adds one to the counter. DELETE and CLEAN_POST show
     * a toast and leave. FAVOR flips the flag on the local post object only. PK_DATA reloads the
     * post.
     */
    private fun handleThreadChange(threadChangeEvent: ThreadChangeEvent) {
        if (threadChangeEvent.id == postId) {
            when(threadChangeEvent.type) {
                ItemEvent.COMMENT -> {
                    comment_count.text = formatCount(++commentCount)
                }

                ItemEvent.DELETE -> {
                    showToast(R.string.content_deleted_tips)
                    onBackPressed()
                }

                ItemEvent.CLEAN_POST -> {
                    showToast(R.string.post_deleted)
                    onBackPressed()
                }

                ItemEvent.FAVOR -> {
                    postViewModel.post.value?.toggleFavor()
                }

                ItemEvent.PK_DATA -> {
                    postViewModel.loadDetails(postId)
                }

                else -> {}
            }
        }
    }

    /**
     * Success and error both close the refresh header; any other state leaves it as it is.
     */
    override fun onStateChanged(state: State) {
        when(state) {
            State.SUCCESS -> {
                refresh_view.finishRefresh()
            }

            State.ERROR -> {
                refresh_view.finishRefresh()
            }

            else -> {}
        }

    }

    companion object

}
