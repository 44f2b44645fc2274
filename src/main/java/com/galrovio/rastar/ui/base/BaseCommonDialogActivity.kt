/*
 * Frames a subclass's layout inside a shared dialog shell that has a title bar, a close button and
 * a tap-outside area. initViews finds the shell views and wires their clicks, then inflates
 * getContentLayoutId() into dialogContent. findDialogView looks up views only inside that content.
 * setTitle updates both the window title and the title bar.
 */
package com.galrovio.rastar.ui.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.galrovio.common.extensions.DoubleClickListener
import com.galrovio.common.extensions.inflateInto
import com.galrovio.rastar.R

abstract class BaseCommonDialogActivity : BaseDialogActivity() {
    /**
     * Gates only taps outside the dialog. The close button calls onBackPressed regardless of this
     * flag.
     */
    var isDismissible: Boolean = true

    lateinit var closeButton: ImageView
        private set
    lateinit var dialogContent: ConstraintLayout
        private set
    private lateinit var titleBackgroundView: View
    private lateinit var titleTextView: TextView
    private lateinit var touchOutside: View

    abstract fun getContentLayoutId(): Int

    override fun getLayoutId(): Int {
        return R.layout.activity_base_dialog
    }

    open fun onTopDoubleClick() {

    }

    override fun finish() {
        super.finish()
        // Called after super.finish(), so the exit uses the bottom push animations.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out)
    }

    override fun initViews() {
        super.initViews()

        setupDialogWindow()
        titleBackgroundView = findViewById(R.id.top_layout)
        titleTextView = findViewById(R.id.title)
        closeButton = findViewById(R.id.close_image)
        dialogContent = findViewById(R.id.dialog_content)
        touchOutside = findViewById(R.id.dismiss_button)

        touchOutside.setOnClickListener {
            if (isDismissible) onBackPressed()
        }
        // Consume clicks on the dialog content
        dialogContent.setOnClickListener { }
        // Single taps on the title bar do nothing here; only a double tap reaches
        // onTopDoubleClick.
        titleBackgroundView.setOnClickListener(DoubleClickListener {
            onTopDoubleClick()
        })
        closeButton.setOnClickListener { onBackPressed() }

        inflateContentView()
    }

    fun inflateContentView() {
        inflateInto(dialogContent, getContentLayoutId(), true)
    }

    /**
     * The view is cast to T unchecked, so asking for the wrong type fails where the result is
     * used.
     */
    fun <T : View> findDialogView(@IdRes id: Int): T {
        return dialogContent.findViewById(id)
    }

    /**
     * titleTextView is lateinit, so calling either setTitle before initViews throws.
     */
    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        titleTextView.setText(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        titleTextView.text = title
    }

}
