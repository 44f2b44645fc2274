package com.galrovio.rastar.view.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import e.e.a.q.j.f_2

class GifTarget(
    into: ImageView,
    private val onLoaded: (GifDrawable) -> Unit = {}, val onAnimationEnd: () -> Unit = {},
) : f_2<GifDrawable>(into) {

    override fun c(resource: GifDrawable?) {
        resource?.run {
            // play the animation only once
            setLoopCount(1)
            onLoaded(this)
            // Registered before start so the end of a short animation is not missed.
            registerAnimationCallback(animationCallback)
            this@GifTarget.b.setImageDrawable(this)
            start()
        }
    }

    override fun c_4(placeholder: Drawable?) {
        // Removes the callback from the drawable currently held, so that drawable no longer
        // triggers onAnimationEnd.
        val getDrawable = e()
        if (getDrawable is GifDrawable) {
            getDrawable.unregisterAnimationCallback(animationCallback)
        }
        super.c_4(placeholder)
    }

    private val animationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable) {
            onAnimationEnd.invoke()
        }

    }
}
