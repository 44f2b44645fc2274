/*
 * Glide target that puts a loaded image, or a non-null placeholder or error drawable, into a
 * UrlDrawable shown in a TextView, scaled to fit the text width. The view and the drawable are
 * held through LazyWeakReference, so either may be null. If the view has no width yet, the
 * drawable is applied after the view's next layout.
 */
package com.galrovio.common.view.glide

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.format.LazyWeakReference
import kotlin.math.min

class TextDrawableTarget(attach: TextView, urlDrawable: UrlDrawable) :
    CustomTarget<Drawable>() {
    private val attachView: TextView? by LazyWeakReference { attach }
    private val imageSpan: UrlDrawable? by LazyWeakReference { urlDrawable }

    override fun onLoadCleared(drawable: Drawable?) {
        drawable?.let {
            setResourceInternal(it)
        }
    }

    override fun onLoadFailed(drawable: Drawable?) {
        drawable?.let {
            setResourceInternal(it)
        }
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        setResourceInternal(resource)
    }

    private fun setResourceInternal(drawable: Drawable) {
        attachView?.let { view ->
            if (view.isLaidOut && view.width > 0) {
                applyDrawable(view, drawable)
            } else {
                // Wait for the first layout so the available width is known
                val layoutListener = object : View.OnLayoutChangeListener {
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
                        // The listener fires only once: it removes itself, then posts the apply
                        // step to run after a 20 ms delay.
                        view.removeOnLayoutChangeListener(this)
                        view.postDelayed(object : Runnable {
                            override fun run() {
                                applyDrawable(view, drawable)
                            }
                        }, 20)
                    }
                }
                view.addOnLayoutChangeListener(layoutListener)
            }
        }
    }

    private fun applyDrawable(view: TextView, drawable: Drawable) {

        val w = view.width - view.paddingStart - view.paddingEnd
        // The height box is 16:9 of the width, with the integer division done first; a width of
        // 1000 gives 62 * 9 = 558.
        val h = w / 16 * 9
        val cw = drawable.intrinsicWidth
        val ch = drawable.intrinsicHeight
        // Picks the largest scale, at most 1, that fits both boxes, so the image is never
        // enlarged. For example, 2000x500 in a 1000x558 box gives min(0.5, 1) = 0.5, so the result
        // is 1000x250.
        val cs = min(
            if (cw > w) {
                w / cw.toFloat()
            } else 1f,
            if (ch > h) {
                h / ch.toFloat()
            } else 1f
        )
        val dw = (cw * cs).toInt()
        val dh = (ch * cs).toInt()

        imageSpan?.setDrawable(drawable)
        imageSpan?.setBounds(0, 0, dw, dh)
        view.invalidate()
        // Reassigning the text makes the TextView lay out its content again so that the span's new
        // bounds are used.
        view.text = view.text
    }
}
