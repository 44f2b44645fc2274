/*
 * Hosts the forum compose screen, for a new post or, when the intent carries a post id, for
 * editing an existing one. Plate, topic, category and cover are picked on other screens started
 * for a result. onActivityResult writes those answers into the plate, selectedTopics,
 * categoryTopics and coverImage fields, which submitPost later checks. Submitting can take two
 * steps: a locally picked cover is first uploaded through UploadViewModel, whose imageList
 * observer then calls submitPostWithImages, which passes a PostBody to PostViewModel. Drafts are
 * stored per plate id in the local database; they are loaded when a plate is known and offered for
 * saving on back, for new posts only.
 */
package com.galrovio.rastar.ui.bbs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.applog.GameReportHelper
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.hideKeyboard
import com.galrovio.common.extensions.launchAfterDelay
import com.galrovio.common.extensions.onClick
import com.galrovio.common.extensions.setDrawable
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.showKeyboard
import com.galrovio.common.observer.KeyboardEventListener
import com.galrovio.common.router.Router
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.MainApp
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectedTopicAdapter
import com.galrovio.rastar.data.body.PostBody
import com.galrovio.rastar.data.model.ImageBean
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.rastar.data.ui.EditableActionType
import com.galrovio.rastar.data.ui.PlateSnippet
import com.galrovio.rastar.data.ui.TopicVO
import com.galrovio.rastar.db.AppDatabase
import com.galrovio.rastar.extensions.load
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.view.widget.EditableActionBar
import com.galrovio.rastar.viewmodel.PostViewModel
import com.galrovio.rastar.viewmodel.UploadViewModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lcw.library.imagepicker.ImagePicker

import app.context.StatusBarUtils
import app.context.getColorByAttrId
import app.context.showToast
import app.context.fromHtml
import app.db.entity.PostDraft
import app.route.activity.ThemeManager

import kotlinx.android.synthetic.main.act_post.*
import kotlinx.coroutines.GlobalScope

import java.io.File

@Route(path = "/bbs/post")
class PostActivity : BaseActivity() {

    /**
     * Request codes that onActivityResult uses to tell the cover, plate, topic and category
     * results apart; results with any other code are only seen by the action bar.
     */
    companion object {
        private const val REQUEST_CODE_PICK_IMAGE = 1011
        private const val REQUEST_CODE_PICK_PLATE = 1007
        private const val REQUEST_CODE_PICK_TOPIC = 1008
        private const val REQUEST_CODE_PICK_CATEGORY = 1010
    }

    private val postViewModel: PostViewModel by viewModels()
    /**
     * Uploads serve two paths: inline images picked from the action bar report through pathList,
     * and the cover reports through imageList.
     */
    private val uploadViewModel: UploadViewModel by viewModels()

    /**
     * Draft for the current plate, or null; it is replaced whenever the plate changes and is
     * created on demand when the user saves on back.
     */
    private var draft: PostDraft? = null
    /**
     * Chosen plate; null until one comes from the intent, the plate picker or a loaded post. While
     * it is null, topic, category and submit actions send the user to the plate picker.
     */
    private var plate: PlateSnippet? = null
    /**
     * The category result always leaves exactly one entry, while fillPost may add several; only
     * index 0 is shown and passed back to the category picker.
     */
    private val categoryTopics: ArrayList<TopicVO> = ArrayList()
    /**
     * Set when a category or topic was asked for before any plate existed. After the plate picker
     * returns OK, the matching picker opens by itself; a plate pick that does not return OK clears
     * both flags.
     */
    private var pendingTypeSelect = false
    private var pendingTopicSelect = false
    /**
     * The same list instance is submitted to selectedTopicAdapter, so it is changed in place and
     * resubmitted after each change.
     */
    private val selectedTopics: ArrayList<TopicVO> = ArrayList()
    private lateinit var selectedTopicAdapter: SelectedTopicAdapter
    /**
     * -1 means a new post; any other value puts the screen in edit mode (see isNewPost).
     */
    private var postId: Long = -1L
    /**
     * Sent as the first and only image of PostBody; imgUrl holds a local file path after picking,
     * or the post's stored URL after fillPost.
     */
    private val coverImage = ImageBean()
    /**
     * Becomes true once a locally picked cover bitmap has been decoded; submitPost then uploads
     * the cover before posting instead of sending coverImage as it stands.
     */
    private var uploadImagesFirst: Boolean = false


    /**
     * Zero until the first height change that happens while the bottom bar overlaps the content;
     * that change is stored here and then divides the editor height in the onHeightChange handler.
     */
    private var density = 0


    override fun getLayoutId(): Int = R.layout.act_post

    /**
     * Reads only intent extras; a topic passed in starts the selection with one entry.
     */
    override fun initView() {
        plate = intent.getParcelableExtra("plateData")
        postId = intent.getLongExtra("postId", -1L)
        intent.getParcelableExtra<TopicVO?>("topicData")?.let {
            selectedTopics.add(it)
        }
    }

    /**
     * Wires the editor, action bar, topic list, plate and category rows, and guidelines text. The
     * touch listeners return false, so the title and editor still get the touch after the text
     * popup is dismissed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        toolbar_title.text = getString(R.string.label_post)
        post_content.setPlaceholder(getString(R.string.post_content_tips))
        post_title.setOnTouchListener { v, event ->
            editable_actionbar.dismissTextPopupWindow()
            false
        }
        post_content.setEditorHeight(180)
        post_content.setOnTouchListener { v, event ->
            editable_actionbar.dismissTextPopupWindow()
            // Only an empty editor (html null) is scrolled into view, after 150 ms on GlobalScope;
            // an editor with content is left where it is.
            if (post_content.html == null) {
                GlobalScope.launchAfterDelay(150L) {
                    content_view.smoothScrollTo(0, content_layout.top, 100)
                }

            }
            false
        }
        post_content.setOnFocusChangeListener { _, hasFocus ->
            editable_actionbar.setEnable(EditableActionType.TEXT_STYLE, hasFocus)
        }
        post_content.setOnCursorChangedListener {
            editable_actionbar.notifyCurrentNodeStatus(it)
        }
        // The first height change is remembered as the step size; later changes of 1..6 steps are ignored
        post_content.onHeightChange { curHeight, oldHeight ->
            if (density > 0) {
                // Example: with a stored step of 40 px, a height of 200 gives 5 and is skipped,
                // while 320 gives 8 and goes on to scroll.
                val h = curHeight / density
                if (h in 1..6) {
                    return@onHeightChange
                }
            }
            // Scrolls only while the bottom bar overlaps the content area; the first such change
            // records the step instead of scrolling.
            if (bottom_layout.top < content_layout.bottom) {
                if (density != 0) {
                    content_view.smoothScrollBy(0, curHeight - oldHeight)
                } else {
                    density = curHeight - oldHeight
                }
            }
        }
        KeyboardEventListener(this) { visible, height ->
            editable_actionbar.onKeyboardVisible(visible, height)
        }
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Tapping anywhere in the content block focuses the editor and opens the keyboard; as on
        // touch, an empty editor is scrolled into view, here after 100 ms.
        post_content_layout.onClick {
            post_content.requestFocus()
            post_content.showKeyboard()
            post_content.focusEditor()
            if (post_content.html == null) {
                GlobalScope.launchAfterDelay(100L) {
                    content_view.smoothScrollTo(0, content_layout.top, 150)
                }
            }
        }
        editable_actionbar.addAction(EditableActionType.PICK_PICTURE)
        editable_actionbar.addAction(EditableActionType.AT_USER)
        editable_actionbar.addAction(EditableActionType.TEXT_STYLE)
        editable_actionbar.addAction(EditableActionType.TOPIC)
        // Runs before the bar's own handling of an action, and the returned Boolean says whether
        // this handler took the click. Topic clicks are always taken: they open the topic picker,
        // or first the plate picker with pendingTopicSelect set. A picture click clears
        // originImageList and then lets the bar carry on.
        editable_actionbar.setOnActionClickPreHandle {
            if (it == EditableActionType.TOPIC) {
                if (plate != null) {
                    goToSelectTopic()
                } else {
                    pendingTopicSelect = true
                    goToSelectPlate()
                }
                true
            } else {
                if (it == EditableActionType.PICK_PICTURE) {
                    editable_actionbar.originImageList.clear()
                }
                false
            }
        }
        // One pick from the bar is limited to 9 images; the picked paths go to uploadImages and
        // are inserted once pathList reports their URLs.
        editable_actionbar.pickImageMaxCount = 9
        editable_actionbar.notifyActionDataChanged()
        editable_actionbar.setOnSelectedImage {
            uploadImages(it)
        }
        editable_actionbar.setOnSelectedUser {
            insertMention(it)
        }
        editable_actionbar.setOnTextStyleChanged {
            applyTextStyle(it)
        }
        // Topic chips flow left to right and wrap onto new rows.
        val manager2 = FlexboxLayoutManager(this)
        manager2.flexDirection = FlexDirection.ROW
        manager2.justifyContent = JustifyContent.FLEX_START
        manager2.flexWrap = FlexWrap.WRAP
        // Removes every existing item decoration from the topic list.
        while (selected_topic_list.itemDecorationCount > 0) selected_topic_list.removeItemDecorationAt(0)
        selected_topic_list.layoutManager = manager2
        selectedTopicAdapter = SelectedTopicAdapter {
            removeTopic(it)
        }
        selected_topic_list.adapter = selectedTopicAdapter
        // The list is hidden whenever selectedTopics is empty; the same check follows every later
        // change to it.
        selected_topic_list.setVisible(selectedTopics.isNotEmpty())
        if (selectedTopics.isNotEmpty()) {
            selectedTopicAdapter.setFooterState(0)
            selectedTopicAdapter.submitList(selectedTopics)
        }
        // Plate and category can only be changed for a new post; in edit mode the rows get no
        // click handler and are drawn in the disabled colour.
        if (isNewPost()) {
            module_layout.onClick {
                goToSelectPlate()
            }
            // Categories depend on the plate, so without one the plate picker opens first with
            // pendingTypeSelect set.
            type_layout.onClick {
                if (plate != null) {
                    goToSelectCategory()
                } else {
                    pendingTypeSelect = true
                    goToSelectPlate()
                }
            }
        } else {
            module_name.setTextColor(getColorByAttrId(R.attr.haloColorTextDisable))
            module_name.setDrawable(R.drawable.icon_arrow_right_disable, Gravity.START)
            type_name.setTextColor(getColorByAttrId(R.attr.haloColorTextDisable))
            type_name.setDrawable(R.drawable.icon_category_disable, Gravity.START)
        }
        action_post.onClick {
            submitPost()
        }
        // The cover picker allows one still image, with camera but no video; its result comes back
        // under REQUEST_CODE_PICK_IMAGE.
        cover_layout.onClick {
            ImagePicker.getInstance()
                .setTitle(getString(R.string.lables_mall_text113))
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .filterGif(false)
                .setSingleType(true)
                .setMaxCount(1)
                .start(this, REQUEST_CODE_PICK_IMAGE)
        }
        val src = getString(R.string.label_post_failed_guidle)
        val builder = SpannableStringBuilder()
        builder.append(src)
        // Characters 3..12 of the text link to the posting guidelines page
        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@PostActivity, R.color.colorPrimary)
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                Router.navigate("/web/detail") {
                    withString("url", "https://forum.example/common/post_guidebook/index.html")
                }
            }
        }, 3, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
        // highlight hides the press tint.
        guidelines.movementMethod = LinkMovementMethod.getInstance()
        guidelines.highlightColor = ContextCompat.getColor(this, R.color.transparent)
        guidelines.text = builder
    }

    /**
     * These observers bring asynchronous results back to the screen: upload results insert images
     * or continue a submit, post results close the screen, and a loaded post fills the form.
     */
    override fun initData() {
        refreshHeader()
        uploadViewModel.pathList.observe(this, Observer {
            // An empty path list counts as a failed upload. Otherwise each URL gets a fixed
            // image-processing query appended and is inserted as an image, after focusing the
            // editor if needed.
            if (it.isNotEmpty()) {
                if (!post_content.isFocused) {
                    post_content.focusEditor()
                }
                for (s in it) {
                    post_content.insertImage(
                        s + "?x-oss-process=image/auto-orient,1",
                        "image"
                    )
                }
            } else {
                AppToast.showNeutralToast(R.string.label_upload_failed)
            }
        })
        uploadViewModel.imageList.observe(this, Observer {
            // The cover upload must return exactly one image; any other count shows the cover
            // failure toast and nothing is posted.
            if (it.size == 1) {
                submitPostWithImages(it)
            } else {
                AppToast.showNeutralToast(R.string.upload_post_cover_fail)
            }
        })
        postViewModel.loadingLiveData.observe(this, Observer {
            // Any emission counts as success: the create or edit toast is chosen by isNewPost, and
            // the screen closes.
            showToast(if (isNewPost()) R.string.toast_post_success else R.string.toast_edit_success)
            finish()
        })
        postViewModel.postDetailLiveData.observe(this, Observer {
            fillPost(it)
        })
        registerLoadingObserver(postViewModel)
        registerLoadingObserver(uploadViewModel)
    }

    /**
     * Resets the category label; a plate from the intent fills the plate name and loads its draft.
     * In edit mode the post is requested, and its answer reaches fillPost, which overwrites plate,
     * topics, title and content.
     */
    private fun refreshHeader() {
        type_name.text = getString(R.string.label_from_type).fromHtml()
        plate?.let { ptl ->
            module_name.text = ptl.name
            loadDraft(ptl.id)
        }
        if (!isNewPost()) {
            postViewModel.loadDetails(postId)
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, opening the plate or category
     * picker when one is missing. Example: title "Hi" with content "<p>Hello</p>" passes both
     * title checks, but the stripped text "Hello" has 5 characters, fewer than 15, so only the
     * length toast shows.
     */
    private fun submitPost() {
        post_title.hideKeyboard()
        val title = post_title.text.toString()
        val content = post_content.html ?: ""
        // The lazy pattern removes each tag by its shortest match, so only visible text is
        // counted; an image-only body strips to an empty string.
        val text = content.replace("<.*?>".toRegex(), "")
        if (title.isEmpty()) {
            AppToast.showNeutralToast(R.string.label_post_title_hint)
            return
        }
        if (title.length > 50) {
            AppToast.showNeutralToast(R.string.label_post_title_limit)
            return
        }
        if (text.isEmpty()) {
            AppToast.showNeutralToast(R.string.label_post_content_hint)
            return
        }
        if (text.length < 15) {
            AppToast.showNeutralToast(R.string.label_post_content_length_hint)
            return
        }
        if (plate == null) {
            AppToast.showNeutralToast(R.string.label_post_plate_hint)
            goToSelectPlate()
            return
        }
        if (categoryTopics.isEmpty()) {
            AppToast.showNeutralToast(R.string.label_post_category_hint)
            goToSelectCategory()
            return
        }
        // A cover is required for new and edited posts alike.
        if (coverImage.imgUrl.isNullOrEmpty()) {
            AppToast.showNeutralToast(R.string.upload_post_cover_tip)
            return
        }
        val imageList = arrayListOf(coverImage)
        // A local cover goes through the upload first and returns through the imageList observer;
        // otherwise coverImage is submitted as it stands.
        if (uploadImagesFirst) {
            uploadViewModel.uploadList(imageList, UploadType.POST)
        } else {
            submitPostWithImages(imageList)
        }
    }

    /**
     * Reads title and content from the views at call time, so edits made during the cover upload
     * are included. Only imageList[0] is used, as the cover; category and topic lists are reduced
     * to their ids. A null plate sends the user to the plate picker instead of posting.
     */
    private fun submitPostWithImages(imageList: List<ImageBean>) {
        val title = post_title.text.toString()
        val content = post_content.html ?: ""
        plate?.let {
            val body = PostBody(
                imageList[0],
                it.id,
                title,
                content,
                categoryTopics.map { tag -> tag.id },
                selectedTopics.map { tag -> tag.id }
            )
            if (isNewPost()) {
                postViewModel.newPost(body)
            } else {
                postViewModel.rePost(postId, body)
            }
            if (!MainApp.sourceType.isNullOrEmpty()) {
                GameReportHelper.onEventPurchase("gift", "flower", "456481", 1, "wechat", "\u00a5", true, 1)
                Slog.debug("PostActivity", "GameReportHelper  onEventPurchase")
            }
        } ?: kotlin.run {
            AppToast.showNeutralToast(R.string.label_post_plate_hint)
            goToSelectPlate()
        }
    }

    private fun uploadImages(list: List<String>) {
        uploadViewModel.uploadListOfString(list, UploadType.POST)
    }

    /**
     * Removes the topic from both the adapter and the backing list, then hides the list if it has
     * become empty.
     */
    private fun removeTopic(topic: TopicVO) {
        selectedTopicAdapter.removeItem(topic)
        selectedTopics.remove(topic)
        selected_topic_list.setVisible(selectedTopics.isNotEmpty())
    }

    /**
     * The selected flag sets or clears heading level 1; list, bold and line are applied on every
     * call whatever the flag, and any other style does nothing.
     */
    private fun applyTextStyle(param: EditableActionBar.TextStyleItem) {
        if (!post_content.isFocused) {
            post_content.focusEditor()
        }
        when (param.textStyle) {
            EditableActionBar.TextStyle.HEAD -> {
                if (param.selected) {
                    post_content.setHeading(1)
                } else {
                    post_content.clearH()
                }
            }
            EditableActionBar.TextStyle.LIST -> {
                post_content.setBullets()
            }
            EditableActionBar.TextStyle.BOLD -> {
                post_content.setBold()
            }
            EditableActionBar.TextStyle.LINE -> {
                post_content.setHR()
            }
            else -> {
            }
        }
    }

    /**
     * The current plate, if any, is passed so the list can start from it.
     */
    private fun goToSelectPlate() {
        Router.navigate("/bbs/plate/list", REQUEST_CODE_PICK_PLATE) {
            plate?.let {
                withInt("defPlateId", it.id)
            }
        }
    }

    /**
     * Without a plate the module id is 0; the current topics are passed to the picker, and its
     * result replaces the whole selection.
     */
    private fun goToSelectTopic() {
        Router.navigate("/bbs/post/topic", REQUEST_CODE_PICK_TOPIC) {
            withInt("moduleId", plate?.id ?: 0)
            withParcelableArrayList("topicList", selectedTopics)
        }
    }

    /**
     * Only the first category is passed as the current choice, or null when none is chosen.
     */
    private fun goToSelectCategory() {

        val category = if (categoryTopics.isNotEmpty()) categoryTopics[0] else null
        Router.navigate("/bbs/post/type", REQUEST_CODE_PICK_CATEGORY) {
            withInt("moduleId", plate?.id ?: 0)
            withParcelable("category", category)
        }
    }


    /**
     * Every result goes to the action bar first, whatever its request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        editable_actionbar.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                data?.let {
                    // The first selected path becomes the local cover; its size is unknown until
                    // Glide decodes the file.
                    coverImage.imgUrl = it.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES)[0]
                    cover_img.setVisible(true)
                    add_cover_group.setVisible(false)
                    add_cover_group.requestLayout()
                    Glide.with(this)
                        .asBitmap()
                        .load(File(coverImage.imgUrl!!))
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                uploadImagesFirst = true
                                coverImage.width = resource.width.toLong()
                                coverImage.height = resource.height.toLong()
                                // Ratio is width over height as a double, e.g. 1080 x 720 gives
                                // 1.5.
                                coverImage.ratio = resource.width / resource.height.toDouble()
                                cover_img.setImageBitmap(resource)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {

                            }
                        })
                }
            } else if (requestCode == REQUEST_CODE_PICK_PLATE) {
                data ?: return
                val plateData: PlateSnippet? = data.getParcelableExtra("plateData")
                // A plate not equal to the current one drops everything tied to the old plate:
                // topics, category and its label. It also swaps in that plate's draft record
                // without writing it into the title or content. Picking an equal plate keeps them.
                if (plateData != plate) {
                    plate = plateData
                    draft = plateData?.let { AppDatabase.db.postDraftDao().findDraft(it.id) }
                    selectedTopics.clear()
                    selected_topic_list.setVisible(selectedTopics.isNotEmpty())
                    selectedTopicAdapter.setFooterState(0)
                    selectedTopicAdapter.submitList(selectedTopics)
                    type_name.text = getString(R.string.label_from_type).fromHtml()
                    categoryTopics.clear()
                }
                plate?.let { ptl ->
                    module_name.text = ptl.name
                    // A pending topic request wins over a pending category request; each flag is
                    // cleared before its picker opens, so it fires only once.
                    if (pendingTopicSelect) {
                        pendingTopicSelect = false
                        val intent = Intent(this@PostActivity, SelectTopicActivity::class.java)
                        intent.putExtra("moduleId", ptl.id)
                        intent.putParcelableArrayListExtra("topicList", selectedTopics)
                        this@PostActivity.startActivityForResult(intent, REQUEST_CODE_PICK_TOPIC)
                    } else if (pendingTypeSelect) {
                        pendingTypeSelect = false
                        val category = if (categoryTopics.isNotEmpty()) categoryTopics[0] else null
                        val intent = Intent(this@PostActivity, SelectTypeActivity::class.java)
                        intent.putExtra("moduleId", ptl.id)
                        intent.putExtra("category", category)
                        this@PostActivity.startActivityForResult(intent, REQUEST_CODE_PICK_CATEGORY)
                    }
                }
            } else if (requestCode == REQUEST_CODE_PICK_TOPIC) {
                data ?: return
                // The returned list replaces the selection; a missing or empty list leaves no
                // topics.
                val topicList = data.getParcelableArrayListExtra<TopicVO>("topicList")
                selectedTopics.clear()
                if (topicList.isNullOrEmpty().not()) {
                    selectedTopics.addAll(topicList ?: emptyList())
                }
                selected_topic_list.setVisible(selectedTopics.isNotEmpty())
                selectedTopicAdapter.setFooterState(0)
                selectedTopicAdapter.submitList(selectedTopics)
            } else if (requestCode == REQUEST_CODE_PICK_CATEGORY) {
                data ?: return
                val category = data.getParcelableExtra<TopicVO>("category")
                // A null category keeps the previous choice.
                if (category != null) {
                    categoryTopics.clear()
                    categoryTopics.add(category)
                    type_name.text = category.name
                }
            }
        } else if (requestCode == REQUEST_CODE_PICK_PLATE) {
            // A plate pick that did not return OK cancels any pending topic or category request,
            // so a later plate pick does not open a picker unasked.
            pendingTopicSelect = false
            pendingTypeSelect = false
        }
    }

    /**
     * Strips tags the same way as submitPost. The save dialog appears only for a new post that has
     * a plate and a non-empty title or stripped content; editing an existing post always leaves
     * without asking.
     */
    override fun onBackPressed() {
        val title = post_title.text.toString()
        val content = post_content.html?.replace("<.*?>".toRegex(), "")
        val hasContent = title.isEmpty().not() || (content.isNullOrEmpty().not())
        if (isNewPost() && hasContent && plate != null) {
            showSaveContentDialog(title, post_content.html)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Selective tags of type 3 become the category, and selective tags of type 5 are appended to
     * the topics, both as selected TopicVOs. The plate is rebuilt from the post's module id and
     * name, and the label shows categoryTopics[0]. The cover keeps its stored URL, so submitPost
     * sends it without uploading unless a new cover is picked.
     */
    private fun fillPost(postItem: PostItem) {
        plate = PlateSnippet(postItem.moduleId, postItem.moduleName, "")
        categoryTopics.clear()
        categoryTopics.addAll(postItem.tagList.filter {
            it.type == 3 && it.selective
        }.map {
            TopicVO(it.name, it.id, true)
        })
        selectedTopics.addAll(postItem.tagList.filter {
            it.type == 5
        }.filter {
            it.selective
        }.map {
            TopicVO(it.name, it.id, true)
        })
        selected_topic_list.setVisible(selectedTopics.isNotEmpty())
        selectedTopicAdapter.setFooterState(0)
        selectedTopicAdapter.submitList(selectedTopics)
        type_name.text = categoryTopics[0].name
        coverImage.height = postItem.bgImg.height
        coverImage.width = postItem.bgImg.width
        coverImage.imgUrl = postItem.bgImg.imgUrl
        coverImage.ratio = postItem.bgImg.ratio
        cover_img.load(postItem.bgImg.imgUrl)
        cover_img.setVisible(true)
        add_cover_group.setVisible(false)
        add_cover_group.requestLayout()
        module_name.text = postItem.moduleName
        post_title.setText(postItem.title)
        post_content.html = postItem.content
    }

    /**
     * Reads the plate's draft synchronously; only a non-empty title or content replaces what the
     * fields hold. The draft object is kept, so the save dialog writes into the same record.
     */
    private fun loadDraft(moduleId: Int) {
        draft = AppDatabase.db.postDraftDao().findDraft(moduleId).also {
            it?.let { _drf ->
                if (_drf.title.isNotEmpty()) {
                    post_title.setText(_drf.title)
                }
                if (_drf.content.isNotEmpty()) {
                    post_content.setHtml(_drf.content)
                }
            }
        }
    }

    /**
     * Save creates a draft keyed by the plate id (0 without a plate) when none exists, writes only
     * non-empty values and inserts the record, so an empty title keeps an older draft's title.
     * Discard deletes the stored draft by its module id when one was loaded. Either choice closes
     * the screen.
     */
    private fun showSaveContentDialog(title: String, content: String?) {
        DialogUtils.showAppAlertDialog(
            this,
            content = getString(R.string.label_save_draft_tips),
            cancelText = getString(R.string.label_discard),
            okText = getString(R.string.label_save_draft),
            onOk = {
                if (draft == null) {
                    draft = PostDraft(plate?.id ?: 0, "", "")
                }
                if (title.isNotEmpty()) {
                    draft?.title = title
                }
                if (!content.isNullOrEmpty()) {
                    draft?.content = content
                }
                draft?.let {
                    AppDatabase.db.postDraftDao().insertDraft(it)
                }
                finish()
            },
            onCancel = {
                draft?.let {
                    AppDatabase.db.postDraftDao().deleteDraft(it.moduleId)
                }
                finish()
            }
        )
    }

    /**
     * postId stays -1 only when the intent carried no postId extra or carried -1 itself.
     */
    private fun isNewPost() = postId == -1L

    /**
     * Inserts a user link built from the role id, shown as @ plus the nickname; the keyboard is
     * reopened 200 ms later.
     */
    private fun insertMention(role: Role) {
        if (!post_content.isFocused) {
            post_content.focusEditor()
        }
        post_content.insertUser("forumapp://forum.example/user/info?roleId=${role.id}", "@${role.nickName}")
        post_content.postDelayed({
            post_content.showKeyboard()
        }, 200L)
    }
}
