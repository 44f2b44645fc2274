/*
 * Collects a feedback text, a contact text and up to three images, then submits them in two
 * stages. On submit, the images and the app's log directory are zipped into one archive, which
 * UploadViewModel uploads. The path it publishes through uploadedPath is combined with both texts
 * into a FeedbackBody that OthersUserViewModel submits. A SUCCESS state closes the screen. zipPath
 * is the shared state between these steps: when set, the next submit reuses that archive; it is
 * deleted and cleared when images are removed, a new selection arrives, zipping fails, or the
 * activity is destroyed.
 */
package com.galrovio.rastar.ui.user

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.text.TextUtils
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrovio.common.data.ui.State
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setupRecyclerAdapter
import com.galrovio.common.extensions.setupRecyclerLayout
import com.galrovio.common.extensions.setOnSafeClickListener
import com.galrovio.common.utils.Slog
import com.galrovio.common.view.recycleview.BetterRecyclerView
import com.galrovio.common.view.recycleview.GridItemSpaceDecoration
import com.galrovio.common.view.recycleview.ItemTouchHelperCallback
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.common.zip.ZipManager
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.AddImageAdapter
import com.galrovio.rastar.data.body.FeedbackBody
import com.galrovio.rastar.data.model.ImageBean
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.OthersUserViewModel
import com.galrovio.rastar.viewmodel.UploadViewModel
import com.lcw.library.imagepicker.ImagePicker
import app.context.StatusBarUtils
import app.context.dipToPx
import app.callback.ProgressListener
import app.route.activity.ThemeManager
import java.io.File
import java.util.Collections
import kotlin.collections.ArrayList

@Route(path = "/user/feedback")
class UserFeedbackActivity : BaseActivity() {

    private lateinit var feedback: FeedbackBody
    /**
     * Absolute path of the last built archive. Non-null means a retry uploads this file again
     * instead of zipping once more.
     */
    private var zipPath: String? = null

    /**
     * The same limit goes to the adapter and to the picker, so neither can hold more than three
     * images.
     */
    private val maxImageCount = 3

    private lateinit var selectedImageAdapter: AddImageAdapter

    private val touchHelperCallback = ItemTouchHelperCallback()
    /**
     * The helper drives drag gestures through touchHelperCallback, whose listener is set up in
     * initViews.
     */
    private val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(touchHelperCallback)

    private val uploadViewModel by viewModels<UploadViewModel>()
    private val othersUserViewModel by viewModels<OthersUserViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initData() {

    }


    override fun initViews() {
        if (!ThemeManager.isNightMode()) {
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.us_feedback)
        selectedImageAdapter = AddImageAdapter(maxImageCount)
        // Opens the picker seeded with the current image paths. Whatever it returns then replaces
        // the whole adapter list in addImages.
        selectedImageAdapter.setLoadMoreAction {
            // open the picker with the current selection and the image limit
            ImagePicker.getInstance().setTitle(getString(R.string.image_picker_title)).showCamera(false)
                .showImage(true)
                .showVideo(false)
                .filterGif(false)
                .setImagePaths(ArrayList(selectedImageAdapter.items.map { it.imgUrl }))
                .setSingleType(true)
                .setMaxCount(maxImageCount)
                .start(this@UserFeedbackActivity)
        }
        touchHelperCallback.also { cb ->
            cb.setSwipeEnabled(false)
            cb.setDragEnabled(true)
            cb.setListener(object : ProgressListener {
                override fun onProgress(progress: Int) {
                }

                // Moves the dragged image only when the target is not the footer cell. For
                // example, dragging an image onto footerPosition shows a tip and keeps the order,
                // so the footer stays after all images.
                override fun onRangeChanged(fromPosition: Int, toPosition: Int) {
                    if (toPosition != selectedImageAdapter.footerPosition) {
                        Collections.swap(selectedImageAdapter.items, fromPosition, toPosition)
                        selectedImageAdapter.notifyItemMoved(fromPosition, toPosition)
                    } else {
                        AppToast.showNeutralToast(R.string.pic_order_change_tips)
                    }
                }
            })
        }
        itemTouchHelper.attachToRecyclerView(findViewById<BetterRecyclerView>(R.id.feedback_image_list))
        selectedImageAdapter.setFooterState(16)
        findViewById<BetterRecyclerView>(R.id.feedback_image_list).also { listView ->
            listView.setupRecyclerLayout()
            listView.addItemDecoration(
                GridItemSpaceDecoration(
                    listView.context.dipToPx(12),
                    listView.context.dipToPx(12)
                ).also {
                    it.setHasHeader(false)
                }
            )
            listView.setupRecyclerAdapter(selectedImageAdapter, 3)
        }
        // Only removals are observed. Reordering by drag does not discard the archive, so the
        // archive keeps the images but not the new order.
        selectedImageAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                // A removed image makes the next submit build a fresh archive.
                zipPath?.let { File(it).delete() }
                zipPath = null
            }
        })
        // Only SUCCESS ends the flow. Other states are just logged here.
        othersUserViewModel.observeState(this) {
            if (it == State.SUCCESS) {
                AppToast.showNeutralToast(R.string.us_feedback_submit_success)
                Slog.info("submit feedback success")
                finish()
            } else {
                Slog.debug("submit feedback error")
            }
        }
        // An empty path means the upload failed. Loading is cleared, but zipPath is kept, so
        // tapping submit again re-uploads the same archive.
        uploadViewModel.uploadedPath.observe(this, Observer {
                    if (it.isNotEmpty()) {
                        val content = findViewById<ColorfulEditView>(R.id.feedback_content).text.toString()
                        val contact =
                            findViewById<ColorfulEditView>(R.id.feedback_contact_content).text.toString()
                        feedback = FeedbackBody(it, contact, content)
                        othersUserViewModel.submitFeedback(feedback)
                    } else {
                        AppToast.showNeutralToast(R.string.us_feedback_submit_fail)
                        setLoading(false)
                    }
                })
        // The order is fixed: validate, show loading, attach the loading observer to the upload
        // view model, then zip or upload.
        findViewById<ColorfulTextView>(R.id.feedback_submit).setOnSafeClickListener {
            if (canSubmit()) {
                setLoading(true)
                registerLoadingObserver(uploadViewModel)
                uploadFile()
            }
        }

        // flush the log once the UI is idle
        Looper.myQueue().addIdleHandler {
            Slog.instance.flush()
            // Returning false removes the idle handler, so the flush runs only once, on the first
            // idle pass.
            false
        }
    }

    /**
     * Checks run in order: description, then images, then contact. Only the first failing check
     * shows its toast. The text checks test for an empty string only, so text made of spaces
     * passes.
     */
    private fun canSubmit(): Boolean {
        val feedbackDescription = findViewById<ColorfulEditView>(R.id.feedback_content)
        if (feedbackDescription.text.toString().isEmpty()) {
            AppToast.showNeutralToast(R.string.hint_input_feedback_description)
            return false
        }
        if (selectedImageAdapter.dataCount == 0) {
            AppToast.showNeutralToast(R.string.tip_pick_pic_first)
            return false
        }
        val feedbackContact = findViewById<ColorfulEditView>(R.id.feedback_contact_content)
        if (feedbackContact.text.toString().isEmpty()) {
            AppToast.showNeutralToast(R.string.hint_input_feedback_contact)
            return false
        }
        return true
    }

    /**
     * When zipPath is already set, the archive is uploaded directly. Otherwise a new archive is
     * built, and the upload starts from the zip finish callback.
     */
    private fun uploadFile() {
        if (!TextUtils.isEmpty(zipPath)) {
            uploadViewModel.uploadZipFile(zipPath!!, UploadType.FEEDBACK)
        } else {
            // zipPath is set before zipping starts, with a name taken from the current millis, for
            // example 1712345678901.zip in the external files root.
            zipPath = File(getExternalFilesDir(""), System.currentTimeMillis().toString() + ".zip").absolutePath
            val logDir = getExternalFilesDir("log")
            val fileItems = ArrayList<File>()
            selectedImageAdapter.items.forEach { fileItems += File(it.imgUrl) }
            val files = ArrayList<File>()
            // getExternalFilesDir can return null when external storage is unavailable. In that
            // case only the images go into the archive.
            if (logDir != null) {
                files.add(logDir)
            }
            files.addAll(fileItems)
            ZipManager.zip(files, zipPath!!) {
                setStartListener {

                }
                // UI work in this callback goes through runOnUiThread. The success path calls
                // uploadZipFile straight from the callback.
                setFinishListener { success ->
                    if (success) {
                        uploadViewModel.uploadZipFile(zipPath!!, UploadType.FEEDBACK)
                    } else {
                        // Clearing the path makes the next submit build a new archive instead of
                        // uploading a failed one.
                        zipPath = null
                        runOnUiThread {
                            AppToast.showNeutralToast(R.string.us_feedback_submit_fail)
                            setLoading(false)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // obtainResult yields null or an empty list when the result is not a picker selection.
        // Such results are ignored.
        val images = ImagePicker.getInstance().obtainResult(requestCode, resultCode, data)
        if (images != null && images.size > 0) {
            addImages(images)
        }
    }

    private fun addImages(images: List<String>) {
        val imageBeans = ArrayList<ImageBean>(images.size)
        images.forEach {
            // inJustDecodeBounds reads only the image header, so no pixel memory is allocated. For
            // a 4000×3000 photo, outWidth is 4000, outHeight is 3000, and the ratio is 1.333.
            var options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(it, options)
            val width = options.outWidth
            val height = options.outHeight
            val ratio = width.toDouble() / height.toDouble()
            // The arguments go in the order height, path, width, ratio.
            val imageBean = ImageBean(height.toLong(), it, width.toLong(), ratio)
            imageBeans.add(imageBean)
        }
        // A new selection makes the next submit build a fresh archive.
        zipPath?.let { File(it).delete() }
        zipPath = null
        // The new list replaces the previous selection entirely rather than adding to it.
        selectedImageAdapter.submitList(imageBeans)
    }


    override fun onDestroy() {
        // Removes any archive left from this screen so it does not stay in external storage.
        if (!TextUtils.isEmpty(zipPath)) {
            File(zipPath!!).delete()
        }
        super.onDestroy()
    }
}
