package com.galrovio.rastar.view.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.text.span.AtUserSpan

/**
 * Keeps @-mentions (AtUserSpan) whole in an EditText: deleting any part of a mention deletes all
 * of it, and the listener gets the removed span with the range it covered.
 */
object SpanHelper {
    @JvmField val instance = this

    fun bind(editText: EditText) = setOnSpanDeleteListener(editText) { _, _, _, _ -> }

    fun setOnSpanRemovedListener(editText: EditText, listener: (EditText, Any, Int, Int) -> Unit) =
        setOnSpanDeleteListener(editText, listener)

    fun setOnSpanDeleteListener(editText: EditText, listener: (EditText, Any, Int, Int) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            private var hit = emptyList<AtUserSpan>()

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                hit = if (count > 0 && s is Editable) s.getSpans(start, start + count, AtUserSpan::class.java)
                    .filter { s.getSpanEnd(it) > start && s.getSpanStart(it) < start + count } else emptyList()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                val spans = hit
                hit = emptyList()
                for (span in spans) {
                    val start = s.getSpanStart(span)
                    val end = s.getSpanEnd(span)
                    if (start < 0) continue
                    s.removeSpan(span)
                    if (end > start) s.delete(start, end)
                    listener(editText, span, start, end)
                }
            }
        })
    }
}
