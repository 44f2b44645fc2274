/*
 * Glide listener that, on a failed drawable load, starts a new load of the same address with
 * "/format,jpg" appended, reusing the stored width, height, corners, callback and image view. The
 * address is read from the shared reference when the failure arrives, not when the listener is
 * built.
 */
package app.image.fallback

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

class JpgFallbackListener(
    val imageView: ImageView,
    val width: Int,
    val corners: RoundedCornersRect?,
    val height: Int,
    val urlHolder: Ref.ObjectRef<*>,
    val callback: (RequestBuilder<Drawable>) -> Unit,
    imageView2: ImageView
) :
    RequestListener<Drawable> {

    /**
     * A null or non-String holder element makes the safe cast yield null, so no retry starts;
     * "img/a.webp" would become "img/a.webp/format,jpg".
     */
    override fun onLoadFailed(
        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
    ): Boolean {
        // Retry the load, asking for a JPG version of the same image
        (urlHolder.element as? String)?.also { url ->
            reloadImage(
                String.format("%s%s", url, "/format,jpg"), width, height, corners, callback, imageView
            )
        }
        // Returning false leaves Glide's normal failure handling for the target in place.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: Target<Drawable>?, data: DataSource?, isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide hand the drawable to the target as usual.
        return false
    }

}
