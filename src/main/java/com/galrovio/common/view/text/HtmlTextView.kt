/*
 * Parses every text assigned to it as HTML in legacy mode, with no image getter or tag handler,
 * and shows the resulting spans; a null text is treated as an empty string.
 */
package com.galrovio.common.view.text

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.galrovio.common.view.widget.ColorfulTextView

class HtmlTextView(
    context: Context,
    attrs: AttributeSet?,
) : ColorfulTextView(context, attrs) {


    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(HtmlCompat.fromHtml(text?.toString() ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) as Spannable, type)
    }
}
