/*
 * Parses the assigned text as HTML in legacy mode and shows the result as a Spannable; a null text
 * becomes an empty string first.
 */
package com.galrovio.rastar.view.text

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.galrovio.common.view.widget.ColorfulTextView

class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ColorfulTextView(context, attrs) {

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        super.setText(HtmlCompat.fromHtml(text?.toString() ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) as Spannable, type)
    }
}
