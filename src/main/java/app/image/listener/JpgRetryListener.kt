/*
 * After a Glide load fails, starts another load of the same address with "/format,jpg" appended,
 * keeping the placeholder, corner settings and callback it was built with; successful loads pass
 * through untouched.
 */
package app.image.listener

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

/** Glide listener of the inlined load(): a failed String url (plain or in a Ref) is reloaded once as JPG by reloadImage. */
class JpgRetryListener(
    val imageView: ImageView, val placeholder: Int, val corners: RoundedCornersRect?, val roundedCorner: Int,
    val url: Any?, val callback: (RequestBuilder<Drawable>) -> Unit, val target: ImageView
) : RequestListener<Drawable> {
    /**
     * A Ref is unwrapped at failure time, so its current element is used; a null or non-String url
     * means no retry.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        ((if (url is Ref.ObjectRef<*>) url.element else url) as? String)?.let {
            reloadImage(String.format("%s%s", it, "/format,jpg"), placeholder, roundedCorner, corners, callback, this.target)
        }
        // Returning false lets Glide still notify the target of the failure.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = false
}
