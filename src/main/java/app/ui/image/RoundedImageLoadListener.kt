/*
 * Watches a Glide drawable load into an ImageView and, on failure, starts a new load through
 * reloadImage. That load uses the URL held in the shared Ref at that moment, with the mode, corner
 * size, rect, callback and view given here. Successful loads pass through unchanged.
 */
package app.ui.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galrovio.rastar.data.ui.RoundedCornersRect
import com.galrovio.rastar.extensions.reloadImage
import kotlin.jvm.internal.Ref

class RoundedImageLoadListener(
    private val view: ImageView,
    private val mode: Int,
    private val rect: RoundedCornersRect?,
    private val roundedCorner: Int,
    private val ref: Ref.ObjectRef<String>,
    private val callback: (RequestBuilder<Drawable>) -> Unit,
    target: ImageView
) : RequestListener<Drawable> {

    /**
     * On failure, reload once from the last URL with "/format,jpg" appended, for example
     * "…resize,l_1080/format,jpg".
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // The Ref is read only now, so the retry uses whatever URL the caller last stored in it. A
        // null element skips the reload.
        val url = ref.element as? String?
        if (url != null) {
            reloadImage(String.format("%s%s", url, "/format,jpg"), mode, roundedCorner, rect, callback, this.view)
        }
        // Returning false lets Glide go on with its default failure handling on the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide set the drawable on the target as usual.
        return false
    }
}
