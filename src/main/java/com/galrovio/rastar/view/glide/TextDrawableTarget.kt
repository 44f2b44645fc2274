/*
 * A Glide target places a loaded drawable, or the placeholder from a cleared or failed load, into
 * a UrlDrawable shown inside a TextView, scaled to fit. The view and the UrlDrawable are read
 * through LazyWeakReference delegates, and nothing is drawn when the view comes back null. If the
 * view has no width yet, scaling waits for its next layout pass.
 */
package com.galrovio.rastar.view.glide

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import app.format.LazyWeakReference
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

class TextDrawableTarget(attach: TextView, urlDrawable: UrlDrawable) :
        CustomViewTarget<TextView, Drawable>(attach) {
    val attachView by LazyWeakReference { attach }
    val imageSpan by LazyWeakReference { urlDrawable }

    /**
     * A null placeholder leaves the span unchanged.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
        placeholder?.let { setResourceInternal(it) }
    }

    private fun setResourceInternal(drawable: Drawable) {
        attachView?.let {
            // A view that is not laid out or has width 0 would give a fit width of zero or less.
            if (it.isLaidOut && it.width > 0) {
                showScaledDrawable(it, drawable)
            } else {
                // wait for the first layout so the available width is known
                it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself on its first call, and the 20 ms post then
                        // scales using the new width.
                        it.removeOnLayoutChangeListener(this)
                        it.postDelayed({ showScaledDrawable(it, drawable) }, 20)
                    }
                })
            }
        }
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        setResourceInternal(resource)
    }

    // Fits the drawable into the text width and a 16:9 box without scaling it up.
    private fun showScaledDrawable(view: TextView, drawable: Drawable) {
        // For example, a width of 720 with 24 padding on each side gives 672, so viewHeight is 672
        // / 16 * 9 = 378.
        val viewWidth = view.width - view.paddingStart - view.paddingEnd

        val viewHeight = viewWidth / 16 * 9

        // Each ratio only shrinks the drawable. For 1344x500, ratioW is 0.5 and ratioH is 0.756,
        // so the minimum keeps the aspect ratio at 672x250.
        val ratioW = drawable.run { if (intrinsicWidth > viewWidth) viewWidth.toFloat() / (intrinsicWidth * 1f) else 1.0f }
        val ratioH = drawable.run { if (intrinsicHeight > viewHeight) viewHeight.toFloat() / (intrinsicHeight * 1f) else 1.0f }
        val ratio = minOf(ratioW, ratioH)
        val finalW = (drawable.intrinsicWidth * ratio).toInt()
        val finalH = (drawable.intrinsicHeight * ratio).toInt()

        imageSpan?.setDrawable(drawable)
        imageSpan?.setBounds(0, 0, finalW, finalH)
        view.invalidate()
        // Reassigning the text makes the TextView lay out again with the new span size.
        view.text = view.text
    }

    override fun onLoadFailed(placeholder: Drawable?) {
        // A failed load shows its placeholder through the same fit path as a successful one.
        placeholder?.let { setResourceInternal(it) }
    }

}
