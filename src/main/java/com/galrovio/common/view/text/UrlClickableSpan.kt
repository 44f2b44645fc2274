/*
 * A clickable span that sends taps to the /web/detail page with its url and paints itself by its
 * selection state.
 */
package com.galrovio.common.view.text

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.text.span.SpanClickListener
import com.galrovio.common.router.Router

/** A link in text: a tap opens url in the app's web page. */
open class UrlClickableSpan(val url: String?) : ClickableSpan(), SpanClickListener {
    var isHighlighted = false

    override fun onClick(widget: View) {
        // A null or empty url makes the tap do nothing.
        if (url.isNullOrEmpty()) return
        Router.navigate("/web/detail") { withString("url", url) }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        // Opaque grey background while selected, transparent otherwise.
        ds.bgColor = if (isHighlighted) 0xff888888.toInt() else 0
        ds.isUnderlineText = false
    }

    override fun onSelectedChanged(isSelected: Boolean) {
        isHighlighted = isSelected
    }
}
