/*
 * Glide request listener that, on a failed load, retries the same image with "/format,jpg"
 * appended to the URL currently held in urlRef. The retry reuses the stored width, height,
 * corners, onReady callback and image view. Both callbacks return false, so Glide still runs its
 * normal failure and success handling.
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

class RoundedImageListener(
    private val imageView: ImageView,
    private val width: Int,
    private val corners: RoundedCornersRect?,
    private val height: Int,
    private val urlRef: Ref.ObjectRef<*>,
    private val onReady: (RequestBuilder<Drawable>) -> Unit,
    imageView1: ImageView
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // The URL is read from the shared reference at failure time, so it reflects the latest
        // value. Anything other than a String means no retry.
        val url = urlRef.element
        if (url is String) {
            // Load the image again, requested in JPEG format
            reloadImage(
                String.format("%s%s", url, "/format,jpg"),
                width, height, corners, onReady, imageView
            )
        }
        // Returning false lets Glide continue to the target's own failure handling after starting
        // the retry.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
