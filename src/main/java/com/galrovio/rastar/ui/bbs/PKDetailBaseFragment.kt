/*
 * Drives the top part of a PK post detail screen and hosts a subclass-supplied child view in the
 * fragment's container. onAttach stores the host PostDetailActivity, and initView finds the header
 * views, inserts and binds the child, then binds the post passed in the arguments. Binding a post
 * goes through updateInteractiveDetail, which calls the abstract refreshContent and loadComments
 * and re-subscribes to material updates. The material observer writes materialNum, materialModel
 * and isDataReady, which subclasses read. The comment counter is seeded from the post and then
 * adjusted by events.
 */
package com.galrovio.rastar.ui.bbs

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer

import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import com.galrovio.rastar.data.event.CommentChangeEvent
import com.galrovio.rastar.data.event.FollowStateEvent
import com.galrovio.rastar.data.event.ItemEvent
import com.galrovio.rastar.data.event.ThreadChangeEvent
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.model.PostInteractiveDetailModel
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.type.LogoType
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseFragment
import com.galrovio.rastar.ui.popup.SortPopupWindow
import com.galrovio.rastar.view.image.MedalImageView
import com.galrovio.rastar.view.widget.FollowButton

import app.image.transform.copyFrom
import app.event.EventPoster
import app.event.MessageEvent
import app.popup.PopupUtils
import app.context.dipToPx
import app.context.formatDateTime

import kotlin.properties.Delegates

abstract class PKDetailBaseFragment : BaseFragment(), PostDetailActivity.PostDetailDataInteractor {

    override fun isCollapsible(): Boolean = true

    /**
     * threshold is exposed to subclasses as resourcesMin, and limit is compared against the held
     * material count.
     */
    var threshold = 1000
    var limit = 1000
    var materialNum: Int = 0
    /**
     * Read-only view of materialNum, so it follows the latest observed material count.
     */
    val resourcesMax get() = materialNum
    val resourcesMin get() = threshold
    /**
     * Starts from a model for item 4, the same id the observer looks for, and is replaced once
     * that item arrives.
     */
    var materialModel = MaterialUiModel().apply { copyFrom(MyEquipItem(itemId = 4)) }
    /**
     * Recomputed on each material update as limit > num, e.g. limit 1000 with num 800 gives true,
     * and num 1000 gives false.
     */
    var isDataReady = true
    private var commentNum: Int = 0
    /**
     * Must be assigned before it is read, because the notNull delegate throws
     * IllegalStateException otherwise.
     */
    var pkType: Int by Delegates.notNull()
    var postItem = PostItem()
        private set
    var interactiveDetail = PostInteractiveDetailModel()
        private set
    private var headerHeight: Int = 0
    /**
     * Stays 0 until initView sets it to 175dp in pixels.
     */
    override fun getHeaderHeight() = headerHeight

    private var postDetailActivity: PostDetailActivity? = null // 上层 Activity
    private lateinit var userIcon: ImageView //头像 Userhead image
    private lateinit var userSlogan: TextView //个性签名 Usersignature
    private lateinit var forbidCover: ImageView //作者违规头像
    private lateinit var medalIcon: MedalImageView // 作者勋章
    private lateinit var idLogo: ImageView // 识别的图标
    private lateinit var followBt: FollowButton
    private lateinit var containerView: FrameLayout
    private lateinit var commentTitleHintView: TextView // 评论数量Hint View
    private lateinit var commentTitleView: TextView //评论标题 Comment Title View
    private lateinit var headView: ImageView //图 Head image
    private lateinit var postTitleView: TextView //标题 Title
    private lateinit var userNameView: TextView //作者昵称 Username
    private lateinit var startTimeView: TextView //开始时间 Start View
    private lateinit var childView: View
    private lateinit var sortBtn: TextView //排序选项 Sort Options
    private lateinit var optionsWindow: PopupWindow //下拉 PullDownOptions

    override fun getLayoutId(): Int = R.layout.fragment_pk_detail

    open fun observeMaterials() {
        // observeMaterials runs on every updateInteractiveDetail call, so the old observer is
        // removed first to keep only one registered.
        GlobalDataSource.material.removeObservers(this)
        GlobalDataSource.material.observe(this, Observer<List<MaterialUiModel>> { materialList ->
            val material = materialList?.firstOrNull { it.itemId == 4 }
            // If the list is null or has no item 4, the previous count, readiness and model are
            // kept.
            if (material != null) {
                materialNum = material.num
                isDataReady = limit > materialNum
                materialModel = material
            }
        })
    }

    abstract fun refreshContent()

    abstract fun loadComments()

    fun postPkDataEvent() {
        EventPoster.post(ThreadChangeEvent(postItem.id, ItemEvent.PK_DATA))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host is PostDetailActivity, which receives
        // the comment sort and min-height calls.
        postDetailActivity = context as PostDetailActivity
    }

    abstract fun createChildView(view: View): View

    abstract fun bindChildView(child: View)

    /**
     * The header views are lateinit and set in initView, so calling this earlier throws
     * UninitializedPropertyAccessException.
     */
    fun bindPostItem(item: PostItem) {
        postItem = item
        updateInteractiveDetail(item.postInteractiveDetailModel)
        headView.load(item.postInteractiveDetailModel.background)
        postTitleView.text = item.title
        userNameView.text = item.author.nickName
        startTimeView.text = item.createTime.formatDateTime()
    }

    /**
     * Stores the model first, so refreshContent and loadComments in subclasses read the new
     * interactiveDetail.
     */
    fun updateInteractiveDetail(model: PostInteractiveDetailModel) {
        interactiveDetail = model
        Slog.debug("data update time: ${model.lastTime}")
        refreshContent()
        observeMaterials()
        loadComments()
    }

    override fun updatePost(data: PostItem) {
        bindPostItem(data)
        userIcon.load(
            data.author.bigAvatar,
            placeholder = R.drawable.ic_default_head_120,
            roundedCorner = userIcon.context.dipToPx(6)
        )
        userIcon.onClick {
            Router.navigate("/user/info") {
                withLong("roleId", data.author.id)
            }
        }

        userSlogan.text = data.author.signature
        // The forbidden cover is shown only when the author state is 2.
        forbidCover.setVisible(data.author.state == 2)
        medalIcon.showMedal(data.author.usingMedal)
        val idLogoRes = LogoType.getLogo(data.author.logoType)
        // A result of 0 is treated as no logo, and the logo view is then hidden.
        if (idLogoRes != 0) {
            idLogo.setVisible(true)
            idLogo.setImageResource(idLogoRes)
        } else {
            idLogo.setVisible(false)
        }

        followBt.setFollowState(data.author.id, data.author.isFollow())
        // A new sort popup is built on each post update; choosing an option relabels the sort
        // button and passes the chosen type to the activity.
        optionsWindow = SortPopupWindow.createCommentSortWindow(requireContext()) { option, type ->
            sortBtn.text = option
            postDetailActivity?.updateCommentCount(type)
        }

        // Seeds the local counter, which events then adjust without reloading the post.
        commentNum = data.commentNum
        commentTitleHintView.text = getString(R.string.comment_num, commentNum)

        // Each post bind resets the sort label to the popularity option.
        sortBtn.apply {
            setText(R.string.popularity_btn)
            onClick {
                PopupUtils.showAsDrop(optionsWindow, it)
            }
        }
    }

    override fun handleEvent(event: MessageEvent) {
        val body = event.body
        // Only the follow, comment-added and comment-deleted cases change the UI; other event
        // bodies and types are ignored.
        when (body) {
            is FollowStateEvent -> followBt.onFollowStateChange(body)
            is ThreadChangeEvent -> {
                // For example, with commentNum at 5, a COMMENT event makes it 6 and redraws the
                // hint text.
                if (body.type == ItemEvent.COMMENT) {
                    commentNum++
                    commentTitleHintView.text = getString(R.string.comment_num, commentNum)
                }
            }
            is CommentChangeEvent -> {
                // Only deletions move the counter down; other CommentChangeEvent types leave it
                // unchanged.
                if (body.type == ItemEvent.COMMENT_DELETE) {
                    commentNum--
                    commentTitleHintView.text = getString(R.string.comment_num, commentNum)
                }
            }
        }
    }

    override fun initView(view: View) {
        userIcon = view.findViewById(R.id.user_avatar) //头像 head image
        userSlogan = view.findViewById(R.id.user_slogan) //个性签名 Usersignature
        forbidCover = view.findViewById(R.id.forbidden_cover) //作者违规头像
        medalIcon = view.findViewById(R.id.item_user_medal)
        idLogo = view.findViewById(R.id.iv_logo)
        followBt = view.findViewById(R.id.follow_btn)

        sortBtn = view.findViewById(R.id.debate_select)
        commentTitleView = view.findViewById(R.id.comment_title)
        startTimeView = view.findViewById(R.id.start_time)
        userNameView = view.findViewById(R.id.user_name)
        commentTitleHintView = view.findViewById(R.id.comment_title_hint)
        headView = view.findViewById(R.id.head_view)
        postTitleView = view.findViewById(R.id.post_title)
        containerView = view.findViewById(R.id.fragment)

        // Create child view and add to container
        childView = createChildView(view)
        // The child is added to the container before bindChildView, so the subclass binds a view
        // that is already attached.
        containerView.addView(childView)
        bindChildView(childView)

        // Initialize header height
        headerHeight = headView.context.dipToPx(175)

        // Bind post item
        arguments?.getParcelable<PostItem>("post_item_data")?.let { updatePost(it) }

        // Notify activity about comment title height
        val titleView: View = commentTitleView
        // If the title has already been laid out, its height is final and can be sent to the
        // activity right away.
        if (titleView.isLaidOut) {
            postDetailActivity?.setContentMinHeight(commentTitleView.height)
        } else {
            // Otherwise the height is still 0, so sending it waits for the first layout pass.
            titleView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself first, so the min height is reported only once
                    // and not on every later relayout.
                    titleView.removeOnLayoutChangeListener(this)
                    postDetailActivity?.setContentMinHeight(commentTitleView.height)
                }
            })
        }
    }

    /**
     * An empty companion object, so members can be added through extensions.
     */
    companion object
}
