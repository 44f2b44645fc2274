/*
 * Glide target that shows a loaded drawable in an ImageView and hides a separate progress view
 * once the load succeeds or fails.
 */
package com.galrovio.rastar.ui.image

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.galrovio.common.extensions.setVisible
import app.format.LazyWeakReference
import com.bumptech.glide.request.target.ImageViewTarget

class ImageTargetWithProgress(
    view: ImageView?,
    private val progressView: View
) : ImageViewTarget<Drawable>(view) {

    /**
     * Typed as nullable, so every use is a safe call.
     */
    val progress: View? by LazyWeakReference { progressView }

    // Shows the loaded drawable and hides the progress view
    override fun setResource(drawable: Drawable?) {
        // A null drawable leaves the image and the progress view unchanged.
        drawable?.let {
            this.view.setImageDrawable(it)
            progress?.setVisible(false)
        }
    }

    override fun onLoadFailed(drawable: Drawable?) {
        // Keeps Glide's default failure handling before hiding the progress view.
        super.onLoadFailed(drawable)
        progress?.setVisible(false)
    }
}
