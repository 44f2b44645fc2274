package com.galrovio.rastar.ui.image

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.galrovio.common.extensions.setVisible
import f.d.a.n.i.f_2
import f.i.a.h.c

class ImageTargetWithProgress(
    view: ImageView?,
    private val progressView: View
) : f_2<Drawable>(view) {

    val progress: View? by c { progressView }

    // Shows the loaded drawable and hides the progress view
    override fun c(drawable: Drawable?) {
        // A null drawable changes nothing, so the progress view keeps its current visibility.
        drawable?.let {
            this.a.setImageDrawable(it)
            progress?.setVisible(false)
        }
    }

    override fun a(drawable: Drawable?) {
        super.a(drawable)
        // Hidden even when the drawable is null, after the superclass handling runs.
        progress?.setVisible(false)
    }
}
