package text.span.binding;

/** Marks a span that is selected and deleted as a whole (BindingSpanSelector). */
public interface BindingSpan {
}
