/*
 * Builds a comment input bar for an activity, made of an edit field, a row of picked images,
 * quick-reply chips and an action bar for picking a picture or mentioning a user. Mention spans go
 * into the edit field, and userList is kept in step with them: a user is stored when picked and
 * dropped when its span is deleted. A picked image goes to UploadViewModel, and only the path it
 * reports back enters imageList and the adapter. The host wires the send button with
 * setOnCommentButtonClick, forwards results through onActivityResult, and calls onCommentSuccess
 * or onCommentFailure to reset the state.
 */
package com.galrovio.rastar.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.hideKeyboard
import com.galrovio.common.extensions.setupRecyclerView
import com.galrovio.common.extensions.setSafeClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.extensions.showKeyboard
import com.galrovio.common.router.Router
import com.galrovio.rastar.R
import com.galrovio.rastar.adapter.SelectedImageAdapter
import com.galrovio.rastar.data.body.AtUser
import com.galrovio.rastar.data.model.Role
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.type.UploadType
import com.galrovio.rastar.data.ui.EditableActionType
import com.galrovio.rastar.extensions.insertUser
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.viewmodel.UploadViewModel
import kotlinx.android.synthetic.main.layout_comment.view.*
import com.galrovio.rastar.view.text.SpanHelper
import app.text.span.AtUserSpan

class CommentLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * The context must be a BaseActivity, since it is the lifecycle owner for the observers and
     * the store owner for the view model.
     */
    private val holder = context as BaseActivity
    private val imageAdapter = SelectedImageAdapter { onDeleteImage(it) }

    /**
     * Although lazy, it is first read in init, so the view model is fetched while the view is
     * being built.
     */
    private val uploadViewModel: UploadViewModel by lazy {
        ViewModelProvider(holder).get(UploadViewModel::class.java)
    }
    /**
     * Mentioned users are kept here until submission, and onDeletedUser prunes them when their
     * span is removed from the text.
     */
    private val userList = mutableSetOf<AtUser>()
    /**
     * Holds the uploaded image paths; the action bar's pre-handle refuses a second pick while this
     * is non-empty.
     */
    private val imageList = mutableListOf<String>()
    /**
     * Keeps the send button's running animation so that a new show or hide can cancel it first.
     */
    private var currentAnimator: ViewPropertyAnimator? = null

    private var showCommentBt = false

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_comment, this, true)
        comment_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only single-character insertions are checked, so typing "@" opens the user
                // picker while pasting text that contains "@" does not. Typing "@" after "hi"
                // gives start 2 and count 1, and subSequence(2, 3) is "@".
                if (count == 1) {
                    val inputStr = s.subSequence(start, start + count)
                    if (inputStr.toString() == "@") {
                        Router.instance.navigate("/bbs/at/user", 1009)
                    }
                }
            }
        })
        // Deleting a mention span from the text also removes its user, so the list sent with the
        // comment matches the text.
        SpanHelper.instance.setOnSpanDeleteListener(comment_edit) { _, span, _, _ ->
            if (span is AtUserSpan) {
                onDeletedUser(span)
            }
        }

        comment_img_list.setupRecyclerView(imageAdapter, 0)
        imageAdapter.submitList(imageList)

        editable_actionbar.apply {
            addAction(EditableActionType.PICK_PICTURE)
            addAction(EditableActionType.AT_USER)
            notifyActionDataChanged()
        }
        // Stays hidden until onKeyboardEvent shows it together with the keyboard.
        editable_actionbar.setVisible(false)

        editable_actionbar.setOnActionClickPreHandle {
            // 如果是添加图片，先判断是否已经有一张图片，并提示不能重复添加
            val isHandled =
                (it == EditableActionType.PICK_PICTURE) && imageList.isNotEmpty()
            if (isHandled) {
                AppToast.instance.showNeutralToast(R.string.can_not_repeat_choose)
            }
            return@setOnActionClickPreHandle isHandled
        }
        editable_actionbar.setOnSelectedUser {
            onSelectedUser(it)
        }
        editable_actionbar.setOnSelectedImage {
            // Only the first selected path is uploaded.
            onSelectedImage(it[0])
        }
        // An empty path signals a failed upload, while a non-empty one is appended and shown.
        uploadViewModel.uploadedPath.observe(holder, Observer<String> {
            if (it.isNotEmpty()) {
                imageList.add(it)
                imageAdapter.submitList(imageList)
            } else {
                AppToast.instance.showNeutralToast(R.string.upload_failure)
            }
        })
        // The upload's loading state drives the activity's loading indicator.
        uploadViewModel.observeLoading(holder) {
            holder.setLoading(it)
        }
        // Each child of quick_reply_layout is cast to TextView, and its text is inserted at the
        // cursor when clicked.
        val quickReplyLayout = findViewById<LinearLayout>(R.id.quick_reply_layout)
        for (i in 0 until quickReplyLayout.childCount) {
            quickReplyLayout.getChildAt(i).setSafeClickListener {
                insertQuickReply((it as TextView).text)
            }
        }
    }

    private fun getCommentContent(): String {
        return comment_edit.text.toString()
    }

    private fun insertQuickReply(insertText: CharSequence) {
        val editable = comment_edit.editableText
        val insertIndex = comment_edit.selectionStart
        // A negative selection or a cursor at or past the end appends the text, and any other
        // cursor inserts it there. For "abc" with the cursor at 1, the result is "a" + reply +
        // "bc".
        if (insertIndex < 0 || insertIndex >= editable.length) {
            editable.append(insertText)
        } else {
            editable.insert(insertIndex, insertText)
        }
    }

    private fun onDeleteImage(deletePath: String) {
        imageList.remove(deletePath)
        imageAdapter.submitList(imageList)
    }

    private fun onDeletedUser(span: AtUserSpan) { // Remove the user from the list,when the user is deleted from the comment.
        // Matches by id only and removes the first user whose id equals the span's.
        val deletedUser = userList.firstOrNull {
            it.id == span.id
        }
        if (deletedUser != null) {
            userList.remove(deletedUser)
        }
    }


    /**
     * Upload the selected image.
     */
    private fun onSelectedImage(imagePath: String) {
        uploadViewModel.upload(imagePath, UploadType.COMMENT)
    }

    @SuppressLint("SetTextI18n")
    private fun onSelectedUser(user: Role) {
        // The user is recorded before the span is inserted, so the next submission includes them.
        userList.add(AtUser(user.id, user.nickName))
        comment_edit.insertUser(user)
        // The keyboard is requested 200 ms later through the view's message queue rather than at
        // once.
        comment_edit.postDelayed({
            comment_edit.showKeyboard()
        }, 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are handed to the action bar, whose selection callbacks were set in init.
        editable_actionbar.onActivityResult(requestCode, resultCode, data)
    }

    fun setUser(user: UserInfo) {
        // An empty frame string is passed when the user has no member frame.
        comment_user_icon.load(user.avatar, user.memberFrame?.pictureFrame ?: "")
    }

    /**
     * Clears the text, images and mentions, then refreshes the image row.
     */
    fun onCommentSuccess() {
        comment_edit.setText("")
        imageList.clear()
        userList.clear()
        imageAdapter.submitList(imageList)
    }

    fun onCommentFailure() {
        comment_edit.setText("")
        imageList.clear()
        userList.clear()
    }

    fun setCommentHint(hint: String) {
        comment_edit.hint = hint
    }

    fun onKeyboardEvent(show: Boolean) {
        editable_actionbar.setVisible(show)
        quick_reply_container.setVisible(show)
    }

    /**
     * Calling this again replaces the click listener. Blank or whitespace-only text shows a toast
     * and sends nothing; otherwise the keyboard is hidden and the callback gets the raw text,
     * imageList itself and a copy of userList.
     */
    fun setOnCommentButtonClick(callback: (content: String, images: List<String>, atUsers: List<AtUser>) -> Unit) {
        action_comment.setSafeClickListener {
            val content = getCommentContent()
            if (content.trim().isEmpty()) {
                AppToast.instance.showNeutralToast(context.getString(R.string.comment_can_not_be_null))
                return@setSafeClickListener
            }
            comment_edit.hideKeyboard()
            callback(content, imageList, userList.toList())
        }
    }

    fun clearCommentFocus() {
        comment_edit.clearFocus()
        comment_edit.hideKeyboard()
    }

    fun requestCommentFocus() {
        comment_edit.requestFocus()
        comment_edit.showKeyboard()
    }

    /**
     * Acts only when the requested state differs from the current one. The button is made visible
     * first so the scale animation can play, then scaled to 1 or 0.
     */
    private fun showCommentBt(show: Boolean) {
        if (show != showCommentBt) {
            showCommentBt = show
            action_comment.visibility = View.VISIBLE
            currentAnimator?.cancel()
            action_comment.clearAnimation()
            val targetScale = if (show) 1.0f else 0.0f
            currentAnimator = action_comment.animate()
                .scaleX(targetScale)
                .scaleY(targetScale)
                .setInterpolator(LinearOutSlowInInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    // When the animation ends, the button stays visible after a show or becomes
                    // GONE after a hide.
                    override fun onAnimationEnd(animation: Animator?) {
                        currentAnimator = null
                        action_comment.visibility = if (show) View.VISIBLE else View.GONE
                    }
                })
        }
    }
}
