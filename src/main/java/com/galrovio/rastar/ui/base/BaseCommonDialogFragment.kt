/*
 * Base dialog that supplies a common frame with a title bar, a close button and a surrounding
 * touch area, into which each subclass inflates its own layout through contentLayoutId. initView
 * binds the frame views, wires dismissal to the close button and to outside touches, and inflates
 * the content last. setTitle, setTitleRes and findContentView therefore work only after initView
 * has run, because the lateinit fields are unset before that.
 */
package com.galrovio.rastar.ui.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.galrovio.common.extensions.inflate
import com.galrovio.rastar.R
import com.galrovio.rastar.extensions.DoubleClickListener
import com.galrovio.common.extensions.click

/**
 *    desc   : 带有标题、内容的对话框
 */

abstract class BaseCommonDialogFragment : BaseDialogFragment() {

    protected lateinit var dialogContent: ConstraintLayout

    protected lateinit var titleBackgroundView: View
    private lateinit var titleTextView: TextView
    private lateinit var closeButton: ImageView
    private lateinit var touchOutside: View

    protected abstract val contentLayoutId: Int

    protected fun setTitle(text: CharSequence) {
        titleTextView.text = text
    }

    protected fun setTitleRes(id: Int) {
        titleTextView.setText(id)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_common
    }

    override fun initView(view: View) {
        titleBackgroundView = view.findViewById(R.id.dialog_title_layout)
        titleTextView = view.findViewById(R.id.title)
        closeButton = view.findViewById(R.id.close)
        dialogContent = view.findViewById(R.id.content)
        touchOutside = view.findViewById(R.id.touch_outside)
        // Tapping the area around the dialog box dismisses it.
        touchOutside.click { dismiss() }

        dialogContent.setOnClickListener(ContentClickListener)
        // A double tap on the title bar calls onTitleDoubleClick, which does nothing unless a
        // subclass overrides it.
        titleBackgroundView.setOnClickListener(DoubleClickListener { onTitleDoubleClick() })

        closeButton.click { dismiss() }

        applyDialogLayout()
    }

    /**
     *  用于子类
     */
    protected open fun onTitleDoubleClick() = Unit

    private fun applyDialogLayout() {
        // The subclass layout is attached as a child of dialogContent, so its views can be looked
        // up through findContentView.
        dialogContent.inflate(contentLayoutId, true)
    }

    /**
     * The search is limited to the inflated content, and the cast to T is unchecked, so requesting
     * the wrong view type fails where the result is used.
     */
    protected fun <T : View> findContentView(@IdRes id: Int): T {
        return dialogContent.findViewById<T>(id)
    }

    // Swallows clicks on the content so they don't dismiss the dialog
    private object ContentClickListener:View.OnClickListener{
        override fun onClick(view: View?) {
        }
    }
}
