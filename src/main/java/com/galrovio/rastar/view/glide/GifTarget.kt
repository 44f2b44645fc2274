/*
 * A Glide target puts a GIF into an ImageView, plays it a single time, and reports the loaded
 * drawable and the end of playback through optional callbacks. The end callback is added in
 * setResource and removed in onLoadCleared.
 */
package com.galrovio.rastar.view.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget

class GifTarget(
    into: ImageView,
    private val onLoaded: (GifDrawable) -> Unit = {}, val onAnimationEnd: () -> Unit = {},
) : ImageViewTarget<GifDrawable>(into) {

    override fun setResource(resource: GifDrawable?) {
        resource?.run {
            // play the animation only once
            setLoopCount(1)
            // onLoaded runs after the loop count is set but before the GIF is displayed and
            // started.
            onLoaded(this)
            registerAnimationCallback(animationCallback)
            this@GifTarget.view.setImageDrawable(this)
            start()
        }
    }

    // currentDrawable is the drawable being shown, so the callback comes off the same GIF it was
    // added to before Glide clears it.
    override fun onLoadCleared(placeholder: Drawable?) {
        val getDrawable = currentDrawable
        if (getDrawable is GifDrawable) {
            getDrawable.unregisterAnimationCallback(animationCallback)
        }
        super.onLoadCleared(placeholder)
    }

    // A single instance is shared by register and unregister, so the removal matches the earlier
    // registration.
    private val animationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable) {
            onAnimationEnd.invoke()
        }

    }
}
