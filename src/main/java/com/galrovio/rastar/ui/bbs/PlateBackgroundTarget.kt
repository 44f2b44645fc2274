/*
 * Glide target for the board header image: it shows the decoded bitmap in plate_bg and recolours
 * the toolbar and status bar from that bitmap.
 */
package com.galrovio.rastar.ui.bbs

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.View

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galrovio.rastar.R

class PlateBackgroundTarget(placeholder: Int, private val activity: PlateActivity):
    CustomTarget<Bitmap>() {
    // Tints the toolbar and status bar with the bitmap's bottom-right pixel
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Reads the pixel in the last column and last row: a 750×400 bitmap gives getPixel(749,
        // 399).
        val color = resource.getPixel(resource.width - 1, resource.height - 1)
        activity.findViewById<FrameLayout>(R.id.toolbar).setBackgroundColor(color)
        activity.findViewById<View>(R.id.status_bar).setBackgroundColor(color)
        activity.findViewById<ImageView>(R.id.plate_bg).setImageBitmap(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
