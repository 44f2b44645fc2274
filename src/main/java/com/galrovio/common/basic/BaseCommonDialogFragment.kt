/*
 * Provides a base dialog frame with a title bar, close button, outside-touch area and a content
 * container that each subclass fills from getContentLayoutId. initViews binds the frame views from
 * the base layout, sets up dismissal and the title double-click hook, and then inflates the
 * content. The lateinit fields, setTitle and findContentView can therefore be used only after
 * initViews has run.
 */
package com.galrovio.common.basic

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.galrovio.common.R
import com.galrovio.common.extensions.DoubleClickListener
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.extensions.inflate

abstract class BaseCommonDialogFragment : BaseDialogFragment() {

    lateinit var titleBackgroundView: View
    lateinit var titleTextView: TextView
    lateinit var closeButton: ImageView
    lateinit var dialogContent: ConstraintLayout
    lateinit var touchOutside: View

    abstract fun getContentLayoutId(): Int

    override fun getLayoutId(): Int {
        return R.layout.base_dialog_layout
    }

    fun applyContentLayout() {
        dialogContent.inflate(getContentLayoutId(), true)
    }

    override fun initViews(view: View) {
        titleBackgroundView = view.findViewById(R.id.title_bg)
        titleTextView = view.findViewById(R.id.title)
        closeButton = view.findViewById(R.id.close_btn)
        dialogContent = view.findViewById(R.id.dialog_content)
        touchOutside = view.findViewById(R.id.touch_outside)
        // Tapping the area around the content, or the close button, dismisses the dialog.
        touchOutside.setClickListener { dismiss() }
        // Swallow clicks on the dialog content
        dialogContent.setOnClickListener { }
        // Subclasses override onTitleDoubleClick to react; the default does nothing.
        titleBackgroundView.setOnClickListener(DoubleClickListener {
            onTitleDoubleClick()
        })
        closeButton.setClickListener { dismiss() }
        applyContentLayout()
    }

    open fun onTitleDoubleClick() {
    }

    fun setTitle(@StringRes titleRes: Int) {
        titleTextView.setText(titleRes)
    }

    fun setTitle(sequence: CharSequence) {
        titleTextView.text = sequence
    }

    /**
     * Searches only inside dialogContent, so ids in the title bar are not found; the result type
     * is inferred from the caller.
     */
    fun <T : View> findContentView(@IdRes id: Int): T {
        return dialogContent.findViewById(id)
    }

}
