/*
 * A transparent, undimmed dialog that plays a frame animation as a busy indicator. The user can
 * close it by tapping the content, tapping outside, or pressing back.
 */
package com.galrovio.rastar.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.galrovio.rastar.R
import com.galrovio.common.extensions.onClick
import com.galrovio.rastar.ui.base.BaseDialog

class LoadingDialog(context: Context) : BaseDialog(context) {
    lateinit var animationDrawable: AnimationDrawable

    init {
        initRes()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun initRes() {
        val contentView = findViewById<View>(R.id.loadingDialogContentView)
        contentView.onClick {
            dismiss()
        }

        // Together with setCancelable, this lets an outside tap or the back key dismiss the
        // dialog.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)

        val progressBar = findViewById<ImageView>(R.id.loadingDialogProgressBar)
        // The cast requires the ImageView's drawable to be an AnimationDrawable. The animation
        // starts during construction, before show is called.
        animationDrawable = progressBar.drawable as AnimationDrawable
        animationDrawable.start()
    }

}
