package app.text.span;

public interface SpanTouchListener {
  /**
   * SpanTouchHelper calls this on a touching TextView with whether a span is pressed.
   */
  void onSpanTouched(boolean isTouched);
}
