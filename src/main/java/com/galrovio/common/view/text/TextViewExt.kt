package com.galrovio.common.view.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** TextView whose clickable spans (SpanClickListener) take taps through LinkTouchMovementMethod. */
class TextViewExt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setMovementMethodDefault() {
        movementMethod = LinkTouchMovementMethod.getInstance()
    }
}
