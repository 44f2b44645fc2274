/*
 * Shows an avatar centred inside an optional decorative frame of a fixed size, with both images
 * loaded through Glide. The constructor reads the target size from the view's styled attributes.
 * addViews then stacks a smaller avatar ImageView under a full-size frame ImageView and picks a
 * corner radius from that size. Each call to load fetches the avatar (a string gets a resize
 * query, any other model is passed as is) with a crop transform, then fetches the frame, and shows
 * the frame view only when a frame was given.
 */
package com.galrovio.rastar.view.image

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.R
import app.context.dipToPx
import app.image.thumb.ThumbnailImageListener
import app.image.transform.toImageUrl
import kotlin.jvm.internal.Ref

class AvatarView constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs) {

    /**
     * Added first, so it is drawn beneath frameIm.
     */
    private lateinit var avatarIm: ImageView
    private lateinit var frameIm: ImageView

    /**
     * Pixel size from attribute index 0; MATCH_PARENT (-1) or WRAP_CONTENT (-2) when not given as
     * a dimension.
     */
    private var targetWidth: Int = 0
    private var avatarWidth: Int = 0
    /**
     * Corner radius in dp, converted to pixels only in load.
     */
    private var corner: Int = 10

    init {
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)
            // Falls back to WRAP_CONTENT when the attribute is absent.
            targetWidth = typedArray.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) {
            Slog.debug("get type array failure ,e:$e")
        } finally {
            typedArray?.recycle()
        }

        addViews()
    }

    private fun addViews() {
        avatarIm = AppCompatImageView(context)
        frameIm = AppCompatImageView(context)

        avatarIm.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Shrinks the avatar by the ratio dipToPx(7)/201; for example targetWidth 402 with
        // dipToPx(7) = 21 gives 402 × (1 − 21/201) = 360 px, while MATCH_PARENT is kept unchanged.
        avatarWidth = if (targetWidth == ViewGroup.LayoutParams.MATCH_PARENT) targetWidth else (targetWidth*(1.toFloat()-context.dipToPx(7)/(201).toFloat())).toInt()
        val avatarParam = FrameLayout.LayoutParams(avatarWidth, avatarWidth)
        avatarParam.gravity = Gravity.CENTER

        val param = FrameLayout.LayoutParams(targetWidth,targetWidth)
        param.gravity = Gravity.CENTER

        // Only exact pixel matches with 32 dp or 24 dp change the radius; every other size keeps
        // 10 dp.
        if (targetWidth == context.dipToPx(32)){
            corner = 8
        }else if (targetWidth == context.dipToPx(24)) {
            corner = 6
        }

        addView(avatarIm,avatarParam)
        addView(frameIm,param)
    }

    fun load(avatar:Any?,frame:String? = "") {
        // Without a frame the radius is always 6 dp, whatever the view size.
        val cornerPx = context.dipToPx(if (frame.isNullOrEmpty()) 6 else corner)
        val block: RequestBuilder<Drawable>.() -> Unit = {}
        if (avatar == null) {
            // A null avatar cancels any pending load and blanks the image, but the frame is still
            // handled below.
            Glide.with(avatarIm.context.applicationContext).clear(avatarIm)
            avatarIm.setImageDrawable(null)
        } else {
            // The mutable holder is passed to ThumbnailImageListener together with the final
            // model.
            val avatarUrl = Ref.ObjectRef<Any>()
            avatarUrl.element = avatar
            if (avatar is String) {
                avatarUrl.element = avatar.toImageUrl()
                val uri = Uri.parse(avatarUrl.element as String)
                // Uses "&" when the URL already carries a query, so the resize parameter is
                // appended rather than starting a second query.
                val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
                // Skips resizing for MATCH_PARENT, where no pixel width is known.
                if (avatarWidth != -1) {
                    avatarUrl.element = "${avatarUrl.element}${separator}x-oss-process=image/resize,l_$avatarWidth"
                }
            }
            val manager: RequestManager? = when (val owner: Any = avatarIm.context) {
                is Fragment -> Glide.with(owner)
                is FragmentActivity -> if (!owner.isFinishing && !owner.isDestroyed) Glide.with(owner) else null
                is Context -> Glide.with(owner)
                else -> null
            }
            val request = manager?.load(avatarUrl.element)
            if (request != null) {
                request.placeholder(R.drawable.ic_img_default)
                // 0: square crop, positive: rounded corners, -1: circle
                when {
                    // 0 gives a square crop, a positive value gives rounded corners, and -1 gives
                    // a circle.
                    cornerPx == 0 -> request.transform(CenterCrop())
                    cornerPx > 0 -> request.transform(CenterCrop(), RoundedCorners(cornerPx))
                    cornerPx == -1 -> request.transform(CircleCrop())
                }
                request.listener(ThumbnailImageListener(avatarIm, R.drawable.ic_img_default, null, cornerPx, avatarUrl, block, avatarIm))
                // block is empty, so invoking it adds nothing to the request.
                block.invoke(request)
                request.into(avatarIm)
            }
        }
        if (!frame.isNullOrEmpty()) {
            val frameUrl = Ref.ObjectRef<Any>()
            frameUrl.element = frame.toImageUrl()
            val uri = Uri.parse(frameUrl.element as String)
            val separator = if (uri.queryParameterNames.isNullOrEmpty()) "?" else "&"
            // Resizes only for a positive pixel size, so MATCH_PARENT and WRAP_CONTENT frames load
            // at full size.
            if (targetWidth > 0) {
                frameUrl.element = "${frameUrl.element}${separator}x-oss-process=image/resize,l_$targetWidth"
            }
            val manager: RequestManager? = when (val owner: Any = frameIm.context) {
                is Fragment -> Glide.with(owner)
                is FragmentActivity -> if (!owner.isFinishing && !owner.isDestroyed) Glide.with(owner) else null
                is Context -> Glide.with(owner)
                else -> null
            }
            val request = manager?.load(frameUrl.element)
            if (request != null) {
                request.transform(CenterCrop())
                request.listener(ThumbnailImageListener(frameIm, -1, null, 0, frameUrl, block, frameIm))
                block.invoke(request)
                request.into(frameIm)
            }
        }
        // An old frame image stays in frameIm but is hidden when no frame is passed.
        frameIm.setVisible(frame.isNullOrEmpty().not())
    }

    fun setDefault(defaultRes:Int = R.drawable.img_default) {
        // Sets the resource directly on the avatar view, without going through Glide.
        avatarIm.setImageResource(defaultRes)
    }
}
