/*
 * Shows a dialog whose window is transparent and undimmed, so only the looping frame animation of
 * the layout's loading image is visible; the animation starts during construction.
 */
package com.galrovio.common.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.galrovio.common.R
import com.galrovio.common.basic.BaseDialog

class LoadingDialog(context: Context) : BaseDialog(context) {
    
    lateinit var animationDrawable: AnimationDrawable
    
    init {
        startAnimation()
    }
    
    override fun getLayoutId(): Int = R.layout.loading_dialog
    
    fun startAnimation() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setDimAmount(0f)
        // Throws ClassCastException if the loading image's drawable is not an AnimationDrawable.
        animationDrawable = findViewById<ImageView>(R.id.loading).drawable as AnimationDrawable
        animationDrawable.start()
    }
}
