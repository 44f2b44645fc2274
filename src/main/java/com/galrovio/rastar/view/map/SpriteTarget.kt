/*
 * Receives Glide results for one Sprite and hands them to its drawable. Load start, failure and
 * clearing blank the sprite at once, while a ready image is posted through the sprite's
 * drawHandler and applied only if no newer result arrived meanwhile. Animated images are started
 * on arrival and follow Glide's onStart and onStop.
 */
package com.galrovio.rastar.view.map

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SpriteTarget(val sprite: Sprite) : CustomTarget<Drawable>() {

    private var animatable: Animatable? = null

    /**
     * The latest result; the posted action compares against it by identity to discard superseded
     * images.
     */
    @Volatile
    private var pending: Drawable? = null

    override fun onLoadCleared(placeholder: Drawable?) {
        setResource(null)
        animatable?.stop()
        animatable = null
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        setResource(null)
    }

    override fun onLoadStarted(fallbackDrawable: Drawable?) {
        setResource(null)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        showResource(resource)
    }

    /**
     * A non-animated result drops the old reference so onStart cannot restart a stale animation.
     */
    fun setAnimatable(drawable: Drawable?) {
        (drawable as? Animatable?)?.also {
            animatable = it
            it.start()
        } ?: kotlin.run {
            animatable = null
        }
    }

    fun showResource(resource: Drawable?) {
        setResource(resource)
        setAnimatable(resource)
    }

    override fun onStart() {
        animatable?.start()
    }

    override fun onStop() {
        animatable?.stop()
    }

    fun setResource(resource: Drawable?) {
        // A sprite without a size adopts the image's: a 64x48 image sets width 64 and height 48
        // before bounds are applied.
        if (resource != null && (sprite.width == 0 || sprite.height == 0)) {
            sprite.width = resource.intrinsicWidth
            sprite.height = resource.intrinsicHeight
        }
        pending = resource
        // Null is applied immediately and also resets pending, so an image still queued on the
        // handler is dropped.
        if (resource == null)
            sprite.drawable = null
        else
            sprite.postAction { if (pending === resource) sprite.drawable = resource }
    }
}
