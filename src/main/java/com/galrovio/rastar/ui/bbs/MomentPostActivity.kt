/*
 * Runs a screen for writing a new moment or forwarding an existing post, then submitting it
 * through PostViewModel. initView reads the plate, the forwarded post and a preselected topic from
 * the intent, and initListener builds the UI around them: an action bar for images, @users and
 * topics, a topic chip list, and, only when not forwarding, an image grid. Pressing post checks
 * the content and the plate, then either submits at once or uploads the images first; the upload
 * result observed in initData leads to buildAndSubmitPost. Topics depend on the plate, so picking
 * a topic with no plate opens the plate picker first, and pendingTopicPick carries that intent
 * into onActivityResult.
 */
package com.galrovio.rastar.ui.bbs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.setupDefaults
import com.galrovio.common.extensions.setupGrid
import com.galrovio.common.extensions.showKeyboard
import com.galrovio.common.router.Router
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.common.view.recycleview.ItemTouchHelperCallback
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AddImageAdapter
import com.galrovio.rastar.adapter.SelectedTopicAdapter
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.body.MomentPostBody
import com.galrovio.rastar.data.model.ImageBean
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.rastar.data.ui.EditableActionType
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.extensions.addAtListener
import com.galrovio.rastar.extensions.insertUser
import com.galrovio.rastar.extensions.setUserLinkText
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.view.widget.EditableActionBar
import com.galrovio.rastar.view.widget.ForwardPostLayout
import com.galrovio.rastar.viewmodel.PostViewModel
import com.galrovio.rastar.viewmodel.UploadViewModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import app.context.StatusBarUtils
import app.context.dipToPx
import app.context.showToast
import app.callback.ProgressListener
import app.text.span.AtUserSpan
import com.galrovio.rastar.view.text.SpanHelper
import app.route.activity.ThemeManager

import java.util.Collections

@Route(path = "/bbs/moment/post")
class MomentPostActivity : BaseActivity() {

    companion object {
        // 页面跳转请求码
        private const val KEY_REQUEST_CODE_SELECT_TOPIC = 1008
        private const val KEY_REQUEST_CODE_SELECT_PLATE = 1007
    }

    /**
     * Plate the post goes to; null until passed in or picked, and posting is refused while it is
     * null.
     */
    private var plateSnippet: PlateSnippet? = null
    /**
     * True only between a topic click made with no plate and the plate picker's result.
     */
    private var pendingTopicPick: Boolean = false
    /**
     * Set up in initListener in both modes, unlike selectedImageAdapter.
     */
    private lateinit var selectedTopicAdapter: SelectedTopicAdapter
    /**
     * Initialized only when not forwarding; every use is reached only in that mode (the picture
     * action, the upload observer and the guarded post checks).
     */
    private lateinit var selectedImageAdapter: AddImageAdapter

    /**
     * 可空的参数，当为转发动态时有值
     */
    private var forwardItem: PostItem? = null
    private lateinit var inputMethodManager: InputMethodManager
    private val postViewModel: PostViewModel by viewModels()
    private val uploadViewModel: UploadViewModel by viewModels()
    /**
     * Backing list for the topic chips; its ids become topicsList in the post body.
     */
    private val selectedTopics = ArrayList<TopicVO>()
    /**
     * Users sent as atList; filled by the user picker and the forward prefill, and pruned by
     * handleEvent when a mention span is deleted.
     */
    private val atUsers = ArrayList<AtUser>()
    // 传给话题选择页的帖子类型，默认为 3
    private var postType: Int = 3
    /**
     * The callback and helper are attached to the image grid only in non-forward mode.
     */
    private val imageTouchCallback = ItemTouchHelperCallback()
    private val imageItemTouchHelper = ItemTouchHelper(imageTouchCallback)

    // 转发的文案
    private var forwardText = ""

    override fun getLayoutId(): Int = R.layout.activity_post_moment

    override fun initData() {
        // The uploaded list must match the selected images one for one: for example 3 picked and 3
        // returned submits, while 2 returned shows the failure toast and posts nothing.
        uploadViewModel.imageList.observe(this, Observer {
            if (it.size == selectedImageAdapter.getItems().size) {
                buildAndSubmitPost(it)
            } else {
                AppToast.instance.showNeutralToast(R.string.image_upload_failed)
            }
        })
        postViewModel.loadingLiveData.observe(this, Observer {
            showToast(R.string.topic_post_success)
            finish()
        })
        registerLoadingObserver(postViewModel)
        registerLoadingObserver(uploadViewModel)
    }

    override fun initView() {
        // Any of these extras may be missing; all three fields tolerate null.
        plateSnippet = intent.getParcelableExtra<PlateSnippet>("plateData")
        forwardItem = intent.getParcelableExtra<PostItem>("forwardOrigin")
        val topic = intent.getParcelableExtra<TopicVO>("topicData")
        if (topic != null) {
            selectedTopics.add(topic)
        }
    }

    override fun initListener() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        // initListener relies on initView having set forwardItem and plateSnippet, since both
        // decide which controls are built.
        inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val contentLayout = findViewById<ConstraintLayout>(R.id.content_layout)
        // Tapping anywhere in the content area brings the keyboard up for the post text box.
        contentLayout.onClick {
            inputMethodManager.showSoftInput(
                findViewById<EditText>(R.id.post_content),
                InputMethodManager.SHOW_IMPLICIT
            )
        }
        // toolbar
        forwardItem?.apply {
            findViewById<TextView>(R.id.toolbar_title).text = getForwardTypeText(this)
        } ?: run {
            findViewById<TextView>(R.id.toolbar_title).setText(R.string.topic_post)
        }
        // 绑定板块信息
        plateSnippet?.apply {
            findViewById<TextView>(R.id.module_name).text = this.name
        }
        // 当前为转发动态时无图片
        if (forwardItem == null) {
            findViewById<EditableActionBar>(R.id.editable_actionbar).addAction(
                EditableActionType.PICK_PICTURE
            )
        }
        findViewById<EditableActionBar>(R.id.editable_actionbar).addAction(EditableActionType.AT_USER)
        findViewById<EditableActionBar>(R.id.editable_actionbar).pickImageMaxCount = 9
        findViewById<EditableActionBar>(R.id.editable_actionbar).addAction(EditableActionType.TOPIC)
        // TOPIC is handled here and returns true, so the plate check in onTopicButtonClick runs
        // first; PICK_PICTURE only hands the bar the current image paths and returns false.
        findViewById<EditableActionBar>(R.id.editable_actionbar).setOnActionClickPreHandle {
            when {
                it == EditableActionType.TOPIC -> {
                    onTopicButtonClick()
                    true
                }
                it == EditableActionType.PICK_PICTURE -> {
                    findViewById<EditableActionBar>(R.id.editable_actionbar).originImageList = (
                        selectedImageAdapter.getItems().map { it.imgUrl }.toCollection(
                            ArrayList()
                        )
                    )
                    false
                }
                // 其他操作不需要预处理
                else -> {
                    false
                }
            }
        }
        findViewById<EditableActionBar>(R.id.editable_actionbar).notifyActionDataChanged()

        findViewById<EditableActionBar>(R.id.editable_actionbar).setOnSelectedImage {
            addSelectedImages(it)
        }
        findViewById<EditableActionBar>(R.id.editable_actionbar).setOnSelectedUser {
            addAtUser(it)
        }
        // Deleting a mention from the text also removes that user from atUsers.
        SpanHelper.instance
            .setOnSpanRemovedListener(findViewById(R.id.post_content)) { _, what, _, _ ->
            if (what is AtUserSpan) {
                handleEvent(what)
            }
        }
        findViewById<EditText>(R.id.post_content).addAtListener()
        // Posted so focus, cursor and keyboard are applied once the view is attached.
        findViewById<EditText>(R.id.post_content).post {
            findViewById<EditText>(R.id.post_content).requestFocus()
            findViewById<EditText>(R.id.post_content).setSelection(0)
            findViewById<EditText>(R.id.post_content).showKeyboard()
        }

        // 板块
        findViewById<ConstraintLayout>(R.id.module_layout).onClick {
            goToSelectPlate()
        }
        // 已选择的话题
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP

        findViewById<RecyclerView>(R.id.selected_topic_list).setupDefaults()
        findViewById<RecyclerView>(R.id.selected_topic_list).layoutManager = flexboxLayoutManager
        selectedTopicAdapter = SelectedTopicAdapter { topic -> removeTopic(topic) }
        findViewById<RecyclerView>(R.id.selected_topic_list).adapter = selectedTopicAdapter

        // Hidden when empty, so a screen opened without a topic shows no chip list.
        findViewById<RecyclerView>(R.id.selected_topic_list).setVisible(!selectedTopics.isEmpty())
        if (selectedTopics.isNotEmpty()) {
            selectedTopicAdapter.setFooterState(0)
            selectedTopicAdapter.submitList(selectedTopics)
        }
        // The `!!` holds because forwardItem is checked just above and nothing else changes it.
        if (forwardItem != null) {
            bindForwardPost(forwardItem!!)
        } else {
            // 初始化图片控件
            selectedImageAdapter = AddImageAdapter()
            // The add-image tile opens the same picker as the action bar, passing the current
            // paths first.
            selectedImageAdapter.setLoadMoreAction {
                findViewById<EditableActionBar>(R.id.editable_actionbar).originImageList = (
                    selectedImageAdapter.getItems().map { it.imgUrl }.toCollection(ArrayList())
                )
                findViewById<EditableActionBar>(R.id.editable_actionbar).onPickImageAction()
            }
            findViewById<RecyclerView>(R.id.selected_image_list).setupDefaults()
            imageTouchCallback.setDragEnabled(false)
            imageTouchCallback.setSwipeEnabled(true)
            // Dragging is turned off and swiping is on, so reordering here only runs if the helper
            // reports a range change.
            imageTouchCallback.setListener(object : ProgressListener {
                override fun onProgress(position: Int) {

                }

                override fun onRangeChanged(fromPosition: Int, toPosition: Int) {
                    // Refuses any move onto the footer slot and shows a toast, which keeps real
                    // images ahead of it.
                    if (toPosition != selectedImageAdapter.footerPosition) {
                        Collections.swap(
                            selectedImageAdapter.getItems(),
                            fromPosition,
                            toPosition
                        )
                        selectedImageAdapter.notifyItemMoved(fromPosition, toPosition)
                    } else {
                        AppToast.instance.showNeutralToast(R.string.moving_img_fail)
                    }
                }
            })
            imageItemTouchHelper.attachToRecyclerView(findViewById(R.id.selected_image_list))
            findViewById<RecyclerView>(R.id.selected_image_list).addItemDecoration(
                GridItemSpaceDecoration(
                    dipToPx(12),
                    dipToPx(12)
                ).apply { setIncludeEdge(false) }
            )
            findViewById<RecyclerView>(R.id.selected_image_list).setVisible(true)
            selectedImageAdapter.setFooterState(16)
            findViewById<RecyclerView>(R.id.selected_image_list).setupGrid(selectedImageAdapter, 3)
        }
        // Checks run in order: empty content (new posts only), then a missing plate, then upload
        // or submit.
        findViewById<ColorfulTextView>(R.id.action_post).onClick {
            // 非转发模式
            if (forwardItem == null) {
                // A post is empty only with no image and no text; images alone or text alone are
                // allowed.
                if (selectedImageAdapter.getItems().isEmpty()
                    && findViewById<EditText>(R.id.post_content).text.toString().isEmpty()
                ) {
                    // 无图片且无文字时不能发布
                    AppToast.instance.showNeutralToast(R.string.post_empty)
                    return@onClick
                }
            }
            // 未选择板块，跳转板块选择
            if (plateSnippet == null) {
                AppToast.instance.showNeutralToast(R.string.no_plate_selected)
                // Opens the plate picker, but the post is not resumed after a plate is chosen; the
                // user must press post again.
                goToSelectPlate()
                return@onClick
            }
            if (forwardItem == null) {
                // 有新图片则先执行上传，未选择图片则立即发布
                if (selectedImageAdapter.getItems().isEmpty()) {
                    // With no images there is nothing to upload, so the post goes out at once.
                    buildAndSubmitPost(listOf())
                } else {
                    // Submission continues in the imageList observer in initData once the upload
                    // reports back.
                    uploadViewModel.uploadList(selectedImageAdapter.getItems(), UploadType.POST)
                }
            } else {
                // Forwards never carry images, so they skip the upload step.
                buildAndSubmitPost(listOf())
            }

        }
    }

    /**
     * 添加图片
     */
    private fun addSelectedImages(paths: List<String>) {
        // Each path becomes an ImageBean holding the file's pixel size and width-to-height ratio.
        selectedImageAdapter.submitList(paths.map {
            // 获取图片信息
            val options = BitmapFactory.Options()
            // Reads only the image header, so the size is known without loading the bitmap into
            // memory.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(it, options)
            val pictureWidth = options.outWidth
            val pictureHeight = options.outHeight
            // Converting to Double avoids integer division: 1080 by 1920 gives 0.5625, not 0.
            val pictureRatio = pictureWidth / pictureHeight.toDouble()
            ImageBean(
                height = pictureHeight.toLong(),
                imgUrl = it,
                width = pictureWidth.toLong(),
                ratio = pictureRatio
            )
        })
    }

    /**
     * 构建并提交动态
     */
    private fun buildAndSubmitPost(images: List<ImageBean>) {
        // A plate id of 0 cannot reach here from the post button, which returns early when there
        // is no plate.
        val plateId = plateSnippet?.id ?: 0
        var postContent = findViewById<EditText>(R.id.post_content).text.toString()
        val orgPostId = forwardItem?.id ?: 0L
        // The forward branch sends forwardMoment; the run block below sends newMoment.
        forwardItem?.apply {
            // 执行转发操作
            val isEdited: Boolean
            // Empty text falls back to the forward title and counts as unedited.
            if (postContent.isEmpty()) {
                postContent = getForwardTypeText(this)
                isEdited = false
            } else {
                // forwardText is set only when the forwarded post was itself a forward; otherwise
                // it stays empty, so any typed text counts as an edit.
                isEdited = forwardText != postContent
            }
            val postTopicIds = selectedTopics.map { it.id }
            // Points at the original source when the forwarded post was itself a forward, and at
            // the forwarded post when it was an original.
            val sourcePostId = this.postNewsModel?.sourcePostInfo?.let {
                it.sourcePostId
            } ?: orgPostId
            val body = MomentPostBody(
                plateId = plateId,
                postContent = postContent,
                imageBeanList = images,
                atList = atUsers,
                topicsList = postTopicIds,
                forwardOrigPostId = orgPostId,
                sourcePostId = sourcePostId,
                isEdited = isEdited
            )
            postViewModel.forwardMoment(body)
        } ?: run {
            // 发布新动态
            val postBody: MomentPostBody
            // Only an images-only post can reach here with empty text, and it gets the default
            // share caption.
            postContent = if (postContent.isEmpty()) {
                getString(R.string.share_picture)
            } else {
                postContent
            }
            postBody = MomentPostBody(
                plateId = plateId,
                postContent = postContent,
                imageBeanList = images,
                atList = atUsers,
                topicsList = selectedTopics.map { it.id })
            postViewModel.newMoment(postBody)
        }
    }

    private fun getForwardTypeText(item: PostItem): String {
        // Example: postType 2 gives forward_pk_thread; 3 and any unknown value both give
        // forward_moment.
        return getString(
            when (item.postType) {
                1 -> {
                    R.string.forward_thread
                }
                2 -> {
                    R.string.forward_pk_thread
                }
                3 -> {
                    R.string.forward_moment
                }
                else -> R.string.forward_moment
            }
        )
    }

    // 若之前插入的@文本被用户删除，则同时从@列表中删除此人
    private fun handleEvent(span: AtUserSpan) {
        // Removes one matching entry per deleted span, so a user mentioned twice stays listed
        // until both mentions are gone.
        atUsers.find { it.id == span.id }?.apply {
            atUsers.remove(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 通知editable actionbar执行activity回调
        findViewById<EditableActionBar>(R.id.editable_actionbar).onActivityResult(
            requestCode,
            resultCode,
            data
        )
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled plate pick also drops any pending topic pick, so a later plate pick will
            // not open the topic picker by itself.
            if (requestCode == KEY_REQUEST_CODE_SELECT_PLATE) {
                pendingTopicPick = false
            }
            return
        }
        when (requestCode) {
            KEY_REQUEST_CODE_SELECT_TOPIC -> {
                data ?: return
                val topicList =
                    data.getParcelableArrayListExtra<TopicVO>("topicList")?.toMutableList()
                // The picker's list replaces the selection entirely, and a missing list leaves no
                // topics selected.
                selectedTopics.clear()
                topicList?.apply {
                    if (isNotEmpty()) {
                        selectedTopics.addAll(topicList)
                    }
                }
                findViewById<RecyclerView>(R.id.selected_topic_list).setVisible(!selectedTopics.isEmpty())
                selectedTopicAdapter.setFooterState(0)
                selectedTopicAdapter.submitList(selectedTopics)
            }
            KEY_REQUEST_CODE_SELECT_PLATE -> {
                data?.apply {
                    // A result without plateData makes newSelectedPlate null, which clears the
                    // plate and skips the name update below.
                    val newSelectedPlate = data.getParcelableExtra<PlateSnippet>("plateData")
                    // Compared with equals, so choosing the same plate again keeps the topics
                    // already chosen.
                    if (newSelectedPlate != plateSnippet) {
                        plateSnippet = newSelectedPlate
                        // 板块变更时清空已选话题
                        selectedTopics.clear()
                        findViewById<RecyclerView>(R.id.selected_topic_list).setVisible(!selectedTopics.isEmpty())
                        selectedTopicAdapter.setFooterState(0)
                        selectedTopicAdapter.submitList(selectedTopics)
                    }
                    plateSnippet?.apply {
                        findViewById<TextView>(R.id.module_name).text = this.name
                        // Set when the topic button was pressed with no plate chosen. Once a plate
                        // result arrives, the topic picker opens automatically and the flag is
                        // cleared first. A cancelled plate pick clears the flag and returns early
                        // above.
                        if (pendingTopicPick) {
                            pendingTopicPick = false
                            // Opened with the topic request code, so its result comes back through
                            // the topic branch above.
                            val topicIntent = Intent(this@MomentPostActivity, SelectTopicActivity::class.java)
                            topicIntent.putExtra("moduleId", this.id)
                            topicIntent.putParcelableArrayListExtra("topicList", selectedTopics)
                            startActivityForResult(topicIntent, KEY_REQUEST_CODE_SELECT_TOPIC)
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除话题
     */
    private fun removeTopic(topic: TopicVO) {
        // Updates both the adapter and the backing list so the chips and the posted topic ids stay
        // in step.
        selectedTopicAdapter.removeItem(topic)
        selectedTopics.remove(topic)
        findViewById<RecyclerView>(R.id.selected_topic_list).setVisible(!selectedTopics.isEmpty())
    }

    /***
     * 绑定被转发的动态
     */
    private fun bindForwardPost(item: PostItem) {
        // A non-null sourcePostInfo means the post being forwarded is itself a forward.
        item.postNewsModel.sourcePostInfo.let {
            findViewById<ForwardPostLayout>(R.id.forward_layout).setVisible(true)
            findViewById<ForwardPostLayout>(R.id.forward_layout).editableMode = true
            if (it != null) {
                // The author and the cc users are added before the text is set, so setUserLinkText
                // can mark each of them as a mention.
                atUsers.add(AtUser(item.author.id, item.author.nickName))
                atUsers.addAll(item.postNewsModel.ccList)
                val forwardSource = StringBuilder()
                // The prefill is "//", the at_who text for the author, a colon, then that post's
                // content.
                forwardSource.append("//${getString(R.string.at_who, item.author.nickName)}:")
                forwardSource.append("${item.content}")
                findViewById<EditText>(R.id.post_content).setUserLinkText(forwardSource.toString(),
                    atUsers, true)
                // 被转发的动态本身是转发，展示其源动态
                findViewById<ForwardPostLayout>(R.id.forward_layout).inflateForwardPostData(it)
                // Built the same way as the prefill, so sending it unchanged leaves isEdited
                // false.
                val forwardContent = StringBuilder()
                forwardContent.append("//${getString(R.string.at_who, item.author.nickName)}:")
                forwardContent.append("${item.content}")
                forwardText = forwardContent.toString()
            } else {
                // 本来就是母贴，为消息源填入内容
                findViewById<ForwardPostLayout>(R.id.forward_layout).inflateForwardPostData(item)
            }
        }
    }

    /**
     * 前往选择话题
     */
    private fun goToSelectTopic() {
        Router.instance.navigate(
            "/bbs/post/topic",
            KEY_REQUEST_CODE_SELECT_TOPIC
        ) {
            // onTopicButtonClick calls this only once a plate is set; 0 is just the fallback.
            withInt("moduleId", plateSnippet?.id ?: 0)
            withParcelableArrayList(
                "topicList",
                selectedTopics)
            // postType keeps its default of 3 because nothing here assigns it.
            withInt("postType", postType)
        }
    }

    /**
     * 前往选择板块
     */
    private fun goToSelectPlate() {
        Router.instance.navigate("/bbs/plate/list",
            KEY_REQUEST_CODE_SELECT_PLATE) {
            // The current plate is sent so the list can preselect it; with no plate nothing is
            // sent.
            plateSnippet?.let {
                withInt("defPlateId", it.id)
            }
        }
    }

    /**
     * 添加@用户
     */
    private fun addAtUser(role: Role) {
        // Added before the text is inserted, so the user is already listed when the mention
        // appears.
        atUsers.add(AtUser(role.id, role.nickName))
        findViewById<EditText>(R.id.post_content).insertUser(role)
        // 延迟200ms拉起软键盘
        findViewById<EditText>(R.id.post_content).postDelayed({
            findViewById<EditText>(R.id.post_content).requestFocus()
            findViewById<EditText>(R.id.post_content).showKeyboard()
        }, 200)
    }

    /**
     * 选择话题按钮点击
     */
    private fun onTopicButtonClick() {
        if (plateSnippet != null) {
            goToSelectTopic()
        } else {
            // Remembered so that a successful plate result opens the topic picker.
            pendingTopicPick = true
            goToSelectPlate()
        }
    }
}
