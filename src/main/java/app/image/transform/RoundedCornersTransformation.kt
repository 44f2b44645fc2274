/*
 * Lets Glide apply corners to loaded bitmaps and tell equal transformations apart for caching.
 */
package app.image.transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.galrovio.rastar.data.ui.RoundedCornersRect
import java.security.MessageDigest

/** Glide transformation rounding each corner with its own radius (RoundedBitmapUtils.roundBitmap). */
class RoundedCornersTransformation(private val corners: RoundedCornersRect) : BitmapTransformation() {

    /**
     * outWidth and outHeight are ignored; the output size is whatever roundBitmap returns.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        RoundedBitmapUtils.roundBitmap(pool, toTransform, corners)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key text is the class name plus the string form of corners, so disk cache entries
        // differ only when that string does.
        messageDigest.update("app.image.transform.RoundedCornersTransformation$corners".toByteArray())
    }

    /**
     * equals and hashCode depend only on corners, which Glide relies on to match memory-cache
     * keys.
     */
    override fun equals(other: Any?) = other is RoundedCornersTransformation && other.corners == corners

    override fun hashCode() = corners.hashCode()
}
