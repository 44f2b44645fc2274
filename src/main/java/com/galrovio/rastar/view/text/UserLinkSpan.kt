/*
 * Clickable span for a user mention: a tap routes to the user info page with userId as roleId, and
 * selection changes toggle a highlight that updateDrawState paints.
 */
package com.galrovio.rastar.view.text

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.text.span.SpanClickListener
import com.galrovio.common.router.Router

class UserLinkSpan(val userId: Long) : ClickableSpan(), SpanClickListener {
    var isHighlighted = false

    override fun onClick(widget: View) {
        Router.navigate("/user/info") {
            withLong("roleId", userId)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        // The background is non-zero only while highlighted.
        ds.bgColor =
            if (isHighlighted) 0xff888888.toInt() else 0
        ds.isUnderlineText = false
    }

    override fun onSelectedChanged(selected: Boolean) {
        isHighlighted = selected
    }
}
