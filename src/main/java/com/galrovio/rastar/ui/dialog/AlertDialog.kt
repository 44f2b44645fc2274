/*
 * A modal confirm dialog with an optional title, a message, and OK and Cancel buttons, each of
 * which runs an optional callback and then closes the dialog. All views are looked up and wired
 * once in initRes, which runs from the constructor. The setters and listeners change those bound
 * views, or the stored callbacks that the click handlers read when a click happens. Tapping
 * outside the dialog body closes it without running either callback.
 */
package com.galrovio.rastar.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.galrovio.common.extensions.setVisible
import com.galrovio.rastar.R
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.ui.base.BaseDialog
import com.galrovio.common.view.widget.ColorfulTextView

class AlertDialog(context: Context) : BaseDialog(context) {
    private lateinit var containerView: ConstraintLayout
    private lateinit var okButton: ColorfulTextView
    private lateinit var cancelButton: ColorfulTextView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var outsideView: View
    private lateinit var marginView: View

    private var okListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    /**
     * The setters below use the lateinit views assigned in initRes, so they only work after this
     * block has run.
     */
    init {
        initRes()
    }

    fun setContentGravity(gravity: Int) {
        contentView.gravity = gravity
    }

    /**
     * The title view is made visible only here, so a dialog that never calls this keeps the
     * layout's default visibility for the title.
     */
    fun setTitleText(textId: Int) {
        titleView.setVisible(true)
        titleView.setText(textId)
    }

    fun setOkText(textId: Int) {
        okButton.setText(textId)
    }

    /**
     * colorId is a color resource id, not an ARGB value, and it is resolved through ContextCompat
     * against the dialog's context.
     */
    fun setOkBackgroundColor(colorId: Int) {
        okButton.setBackgroundColor(ContextCompat.getColor(context, colorId))
    }

    fun setContentText(content: String) {
        contentView.text = content
    }

    fun setContentRes(resId: Int) {
        contentView.setText(resId)
    }

    fun setCancelText(textId: Int) {
        cancelButton.setText(textId)
    }

    /**
     * The listener may be null; the button still closes the dialog because dismiss is called
     * whatever the callback is.
     */
    fun setOkListener(listener: (() -> Unit)?) {
        this.okListener = listener
    }

    fun setCancelListener(listener: (() -> Unit)?) {
        this.cancelListener = listener
    }

    /**
     * Only the Cancel button and its spacer are toggled, so the OK button stays visible either
     * way.
     */
    fun setButtonsVisible(visible: Boolean) {
        cancelButton.setVisible(visible)
        marginView.setVisible(visible)
    }

    override fun getLayoutId(): Int = R.layout.dialog_alert

    override fun initRes() {
        contentView = findViewById(R.id.alertDialogContentView)
        cancelButton = findViewById(R.id.alertDialogCancelButton)
        okButton = findViewById(R.id.alertDialogOkButton)
        titleView = findViewById(R.id.title)
        marginView = findViewById(R.id.marginView)
        containerView = findViewById(R.id.alertDialogContainerView)
        outsideView = findViewById(R.id.touchOutside)

        containerView.setOnClickListener(ContainerClickListener)
        // An outside tap calls dismiss directly and does not run cancelListener.
        outsideView.setOnClickListener {
            dismiss()
        }
        cancelButton.onClick {
            // The callback runs before dismiss, so it still sees the dialog as showing.
            cancelListener?.invoke()
            dismiss()
        }
        okButton.onClick {
            okListener?.invoke()
            dismiss()
        }
    }

    // Consumes clicks on the dialog body so they don't reach the outside view
    object ContainerClickListener : View.OnClickListener {
        override fun onClick(it: View?) {
        }
    }
}
