package app.text.span

import android.text.Spannable
import text.span.SpanApplier
import text.span.binding.BindingSpan

/** Marks an "@name" mention of user [id] in an editor; selected and deleted as a whole (BindingSpan). */
class AtUserSpan(val id: Long, val name: String) : BindingSpan

object AtUserSpanBuilder {
    /** "@name" carrying the span over its whole length. */
    fun build(span: AtUserSpan): Spannable = SpanApplier.INSTANCE.createSpannable("@${span.name}", span)
}
