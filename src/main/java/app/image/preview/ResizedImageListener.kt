/*
 * Glide listener that reacts only to failure: it appends "/format,jpg" to the String held in a
 * shared Ref and hands it, with the stored dimensions, corner shape, callback and view, to
 * reloadImage.
 */
package app.image.preview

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

class ResizedImageListener(
    private val imageView: ImageView,
    private val width: Int,
    private val cornerRect: RoundedCornersRect?,
    private val height: Int,
    private val urlRef: Ref.ObjectRef<*>,
    private val callback: (RequestBuilder<Drawable>) -> Unit,
    targetView: ImageView
) :
    RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // On failure, retry the same URL converted to JPG
        (urlRef.element as? String)?.let {
            reloadImage(String.format("%s%s", it, "/format,jpg"), width, height, cornerRect, callback, imageView)
        }
        // False leaves the failure unconsumed, so Glide still updates the target as it normally
        // would.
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
