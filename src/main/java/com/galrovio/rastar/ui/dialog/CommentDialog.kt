/*
 * Shows a bottom-sheet comment box that either replies to a given CommentItem or posts a new
 * comment, and hands the typed text, attached image URLs and mentioned users to a caller-supplied
 * submit callback. Typed text survives closing: the dismiss listener stores it in the shared
 * drafts map under commentId, and the show listener puts it back. Image picking and user mentions
 * go through the EditableActionBar. Picked images reach the caller through the image-selected
 * callback, and the caller adds them with addImage. Picker results get into the bar only when the
 * owner passes them on through forwardActivityResult.
 */
package com.galrovio.rastar.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrovio.rastar.view.text.SpanHelper
import app.route.activity.ThemeManager
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.hideKeyboard
import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.extensions.showKeyboard
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectedImageAdapter
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.model.CommentItem
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.ui.EditableActionType
import com.galrovio.rastar.extensions.addAtListener
import com.galrovio.rastar.extensions.insertUser
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.view.image.AvatarView
import com.galrovio.rastar.view.widget.EditableActionBar
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The theme style is chosen once, when the dialog is built, from ThemeManager.isNightMode().
 */
@SuppressLint("ClickableViewAccessibility")
class CommentDialog(
    caller: Context,
    private val commentId: Long,
    val commentItem: CommentItem?
) : BottomSheetDialog(caller, if (ThemeManager.isNightMode()) R.style.CommentBottomSheetDialog else R.style.CommentBottomSheet) {

    companion object {
        // Unsent comment text, kept per comment id
        private val drafts = mutableMapOf<Long, String>()
    }

    private val callerContext = caller
    private lateinit var commentEditText: EditText
    private lateinit var commentButton: TextView
    private lateinit var imageListView: RecyclerView
    private lateinit var actionBar: EditableActionBar
    private lateinit var userAvatar: AvatarView
    /**
     * Receives the replied-to item (null for a top-level comment), the untrimmed text, the image
     * URLs and the mentioned users.
     */
    private var submitListener: ((CommentItem?, String, List<String>, List<AtUser>) -> Unit)? = null
    private var imageSelectedListener: ((List<String>) -> Unit)? = null
    /**
     * Filled by mentionUser from action-bar picks and sent as a list with each submit.
     */
    private val atUsers = mutableSetOf<AtUser>()

    private val imageUrls = mutableListOf<String>()
    /**
     * The adapter's remove callback drops that URL from imageUrls and resubmits the list.
     */
    private val imageAdapter = SelectedImageAdapter {
        removeImage(it)
    }


    init {
        setContentView(R.layout.dialog_comment)
        // The sheet cannot be dragged into a hidden state, but back press and outside touches
        // still cancel it.
        behavior.isHideable = false
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initRes()
    }



    fun initRes() {
        val hint = commentItem?.let { callerContext.getString(R.string.reply_to,it.reviewer.nickName) } ?: callerContext.getString(R.string.comment_hint)
        commentEditText = findViewById<EditText>(R.id.commentEditText)!!
        commentEditText.hint = hint

        // When the text runs past maxLines, the parent is told not to intercept, so the drag
        // scrolls the field instead of the sheet; lifting the finger (ACTION_UP) gives
        // interception back.
        commentEditText.setOnTouchListener { v, event ->
            if (v.id == R.id.commentEditText) {
                if (commentEditText.isOverMaxLines()) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            // Returning false lets the EditText still handle the touch itself.
            false
        }

        userAvatar = findViewById<AvatarView>(R.id.user_avatar)!!
        commentButton = findViewById<TextView>(R.id.comment_button)!!
        imageListView = findViewById<RecyclerView>(R.id.image_list)!!
        actionBar = findViewById<EditableActionBar>(R.id.action_bar)!!

        SpanHelper.bind(commentEditText)
        imageListView.setupRecyclerView(imageAdapter, 0)
        imageAdapter.submitList(imageUrls)
        actionBar.addAction(EditableActionType.PICK_PICTURE)
        actionBar.addAction(EditableActionType.AT_USER)
        actionBar.notifyActionDataChanged()

        actionBar.setOnSelectedImage {
            imageSelectedListener?.invoke(it)
        }

        actionBar.setOnSelectedUser {
            mentionUser(it)
        }

        // PICK_PICTURE returns true whether or not the picker opened, and every other action
        // returns false; with one image already attached, only a toast is shown.
        actionBar.setOnActionClickPreHandle {
            when (it) {
                EditableActionType.PICK_PICTURE -> {
                    if (imageUrls.isNotEmpty()) {
                        AppToast.showNeutralToast(R.string.image_max_two)
                    } else {
                        // The cast needs the caller context to be an Activity, or it throws.
                        actionBar.onPickImageAction(callerContext as Activity)
                    }
                    true
                }

                else -> false
            }
        }

        // The avatar loads only once user info is available, with an empty frame URL when the
        // member has no frame.
        val user = GlobalDataSource.userInfo.value
        if (user != null) {
            val framePictureUrl = user.memberFrame?.pictureFrame ?: ""
            userAvatar.load(user.avatar, framePictureUrl)
        }


        commentEditText.addAtListener()

        commentButton.setSafeClickListener {
            val commentText = commentEditText.text.toString()

            // Text that is only whitespace, such as "   ", shows a toast and sends nothing.
            if (commentText.trim().isEmpty()) {
                AppToast.showNeutralToast(context.getString(R.string.comment_can_not_be_null))
                return@setSafeClickListener
            }

            commentEditText.hideKeyboard()

            // atUsers is copied with toList, so later mentions do not change what this call
            // received.
            dispatchSubmit(commentItem, commentText, imageUrls, atUsers.toList())
        }

        // Each show restores this id's draft and puts the cursor at its end; for a draft "hi" the
        // selection is 2.
        setOnShowListener {
            val text = drafts[commentId] ?: ""
            commentEditText.setText(text)
            commentEditText.requestFocus()
            commentEditText.setSelection(text.length)
            commentEditText.showKeyboard()
        }

        // A non-blank text is saved as the draft, and a blank one deletes any saved draft for this
        // id.
        setOnDismissListener {
            val text = commentEditText.text.toString()
            if (text.trim().isNotEmpty()) {
                drafts[commentId] = text
            } else {
                drafts.remove(commentId)
            }
        }


        // Every child of face_grid must be a TextView, because its click casts it and inserts its
        // text at the cursor.
        val faceGrid = findViewById<LinearLayout>(R.id.face_grid)!!
        val childCount = faceGrid.childCount
        for (index in 0 until childCount) {
            val faceTextView = faceGrid.getChildAt(index)
            faceTextView.setSafeClickListener {
                val faceText = (it as TextView).text
                insertText(faceText)
            }
        }

    }



    /**
     * The text is cleared before dismissing, so the dismiss listener removes this id's draft
     * instead of saving it.
     */
    fun clearAndDismiss() {
        commentEditText.setText("")
        dismiss()
    }

    /**
     * 移除图片
     */
    private fun removeImage(url: String) {
        imageUrls.remove(url)
        imageAdapter.submitList(imageUrls)
    }

    /**
     * With "ab" and the cursor at 1, inserting "x" gives "axb"; a cursor at the end or no
     * selection appends.
     */
    private fun insertText(text: CharSequence) {
        val editable = commentEditText.getEditableText()
        // 当前光标的位置
        val start: Int = commentEditText.selectionStart
        if (start < 0 || start >= editable.length) {
            // 光标所在位置无效
            editable.append(text)
        } else {
            // 光标所在位置有效，光标之前插入文本
            editable.insert(start,text)
        }
    }


    private fun EditText.isOverMaxLines(): Boolean {
        return lineCount > maxLines
    }


    private fun dispatchSubmit(item: CommentItem?, text: String, images: List<String>, atUsers: List<AtUser>) {
        submitListener?.invoke(item,text, images, atUsers)
    }


    /**
     * Records the user's id and nickname for submit, inserts the mention into the text, then after
     * 200 ms focuses the field and shows the keyboard again.
     */
    private fun mentionUser(user: Role) {
        atUsers.add(AtUser(user.id, user.nickName))
        commentEditText.insertUser(user)
        commentEditText.postDelayed({
            commentEditText.requestFocus()
            commentEditText.showKeyboard()
        }, 200)
    }


    /**
     * This is the only shown path from activity results to the action bar, so the picked images
     * depend on it.
     */
    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        actionBar.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The dialog does not add selected images itself; the listener decides and calls addImage.
     */
    fun setImageSelectedListener(listener: ((List<String>) -> Unit)?) {
        this.imageSelectedListener = listener
    }

    fun setSubmitListener(listener: ((CommentItem?, String, List<String>, List<AtUser>) -> Unit)?) {
        this.submitListener = listener
    }

    /**
     * Appends the URL and refreshes the image strip.
     */
    fun addImage(url: String) {
        imageUrls.add(url)
        imageAdapter.submitList(imageUrls)
    }
}
