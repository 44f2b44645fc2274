/*
 * Gives Kotlin callers the dimension, MD5, date-formatting and HTML helpers as calls on the value
 * itself; each one passes its receiver as the first argument and returns the static's result.
 */
package app.context

import android.content.Context
import android.text.Html
import androidx.annotation.DimenRes

// Kotlin (extension) forms of the DimensionUtils / FormatUtilsKt statics.
fun Context.dipToPx(dip: Int): Int = DimensionUtils.dipToPx(this, dip)
fun Context.getDimenPixelSize(@DimenRes resId: Int): Int = DimensionUtils.getDimenPixelSize(this, resId)
fun String.md5(): String = FormatUtilsKt.md5(this)
fun Long.formatDurationCn(): CharSequence = FormatUtilsKt.formatDurationCn(this)
fun Long.formatDurationHms(): CharSequence = FormatUtilsKt.formatDurationHms(this)
fun Long.formatTodayOrDate(): String = FormatUtilsKt.formatTodayOrDate(this)
fun Long.formatDotDate(): String = FormatUtilsKt.formatDotDate(this)
fun Long.formatDateTime(): String = FormatUtilsKt.formatDateTime(this)
fun Long.formatDate(pattern: String): String = FormatUtilsKt.formatDate(this, pattern)
/**
 * The receiver may be null; by default the text is trimmed and parsed with no image getter or tag
 * handler.
 */
fun String?.fromHtml(trim: Boolean = true, imageGetter: Html.ImageGetter? = null, tagHandler: Html.TagHandler? = null): CharSequence =
    FormatUtilsKt.fromHtml(this, trim, imageGetter, tagHandler)
