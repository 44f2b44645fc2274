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

/** Glide listener of the image loads that hold their URL as a plain value: a failed load of a String URL is retried once as JPG. */
class ImageLoadListener(
    private val imageView: ImageView,
    private val placeholder: Int,
    private val corners: RoundedCornersRect?,
    private val roundedCorner: Int,
    private val url: Any?,
    private val callback: (RequestBuilder<Drawable>) -> Unit,
    target: ImageView
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        (url as? String)?.let { reloadImage(String.format("%s%s", it, "/format,jpg"), placeholder, roundedCorner, corners, callback, imageView) }
        return false
    }

    override fun onResourceReady(
        resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
    ): Boolean = false
}
