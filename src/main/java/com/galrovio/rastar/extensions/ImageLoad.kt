package com.galrovio.rastar.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.image.transform.RoundedCornersTransformation
import app.image.transform.toImageUrl
import app.image.transform.toUrlWithSize
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.rastar.data.ui.RoundedCornersRect

/**
 * Loads an image (url, resource id, File, Uri, Drawable...) into this view. A String url gets the
 * image host and, for size or width > 0, the resize parameters. roundedCorners wins; otherwise
 * roundedCorner 0 center-crops, > 0 rounds the corners, -1 is a circle, other negatives add no
 * transform (as reloadImage). placeholder <= 0 sets none; requestExtractor runs last.
 */
fun ImageView.load(
    url: Any?,
    placeholder: Int = -1,
    roundedCorner: Int = 0,
    size: Int = -1,
    width: Int = -1,
    roundedCorners: RoundedCornersRect? = null,
    requestExtractor: (RequestBuilder<Drawable>) -> Unit = LoadConfigurer
) {
    val model = if (url is String) url.toImageUrl().let { if (size > 0 || width > 0) it.toUrlWithSize(size, width) else it } else url
    val builder = Glide.with(this).load(model)
    if (placeholder > 0) builder.placeholder(placeholder).error(placeholder)
    roundedCorners?.run { builder.transform(CenterCrop(), RoundedCornersTransformation(this)) } ?: when {
        roundedCorner == 0 -> builder.transform(CenterCrop())
        roundedCorner > 0 -> builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
        roundedCorner == -1 -> builder.transform(CircleCrop())
        else -> builder
    }
    requestExtractor(builder)
    builder.into(this)
}

/** load with a corner radius; centerCrop false keeps the whole image (fit) inside the rounded frame. */
fun ImageView.load(url: Any?, roundedCorner: Int, centerCrop: Boolean) {
    if (centerCrop) load(url, roundedCorner = roundedCorner) else load(url, roundedCorner = -2) {
        if (roundedCorner > 0) it.transform(RoundedCorners(roundedCorner))
    }
}

/** load with a corner rect (or, when it is null, roundedCorner as above). */
fun ImageView.load(url: Any?, placeholder: Int, roundedCorners: RoundedCornersRect?, roundedCorner: Int) =
    load(url, placeholder, roundedCorner, roundedCorners = roundedCorners)

/** Loads the model as given (no url rewriting); roundedCorner as in load, default no transform. */
fun ImageView.loadImage(
    model: Any?,
    roundedCorner: Int = -2,
    size: Int = -1,
    requestExtractor: RequestBuilder<Drawable>.() -> Unit = {}
) {
    val builder = Glide.with(this).load(model)
    if (size > 0) builder.override(size)
    when {
        roundedCorner == 0 -> builder.transform(CenterCrop())
        roundedCorner > 0 -> builder.transform(CenterCrop(), RoundedCorners(roundedCorner))
        roundedCorner == -1 -> builder.transform(CircleCrop())
    }
    builder.requestExtractor()
    builder.into(this)
}
