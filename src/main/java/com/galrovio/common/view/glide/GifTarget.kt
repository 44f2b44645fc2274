package com.galrovio.common.view.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.resource.gif.GifDrawable
import h.d.a.n.i.f_2

class GifTarget(
    into: ImageView,
    private val onLoaded: (GifDrawable) -> Unit = {},
    val onAnimationEnd: () -> Unit = {}
) :
    f_2<GifDrawable>(into) {

    // Kept in a field so the same instance that was registered can be unregistered when the target
    // is cleared.
    private val animationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            this@GifTarget.onAnimationEnd.invoke()
        }
    }

    override fun c(resource: GifDrawable?) {
        resource?.also {
            it.a(1)
            onLoaded(it)
            // Registered before start() so the end of playback reaches onAnimationEnd.
            it.registerAnimationCallback(animationCallback)
            a.setImageDrawable(it)
            it.start()
        }
    }

    override fun c_4(placeholder: Drawable?) {
        (e() as? GifDrawable)?.unregisterAnimationCallback(animationCallback)
        super.c_4(placeholder)
    }
}
