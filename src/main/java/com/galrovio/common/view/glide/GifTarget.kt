/*
 * Glide target that plays a loaded GIF once in its ImageView. It hands the drawable to onLoaded
 * before playback and calls onAnimationEnd when playback finishes; clearing the load unregisters
 * the end callback.
 */
package com.galrovio.common.view.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget

class GifTarget(
    into: ImageView,
    private val onLoaded: (GifDrawable) -> Unit = {},
    val onAnimationEnd: () -> Unit = {}
) :
    ImageViewTarget<GifDrawable>(into) {

    private val animationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            this@GifTarget.onAnimationEnd.invoke()
        }
    }

    override fun setResource(resource: GifDrawable?) {
        resource?.also {
            it.setLoopCount(1)
            onLoaded(it)
            // The callback is registered before start() so the end of the single pass is not
            // missed; a null resource leaves the view unchanged.
            it.registerAnimationCallback(animationCallback)
            view.setImageDrawable(it)
            it.start()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        (currentDrawable as? GifDrawable)?.unregisterAnimationCallback(animationCallback)
        super.onLoadCleared(placeholder)
    }
}
