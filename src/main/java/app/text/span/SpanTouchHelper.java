/*
 * Tracks one active span through a touch gesture in a TextView. ACTION_DOWN picks the span under
 * the finger, marks it selected and highlights its text. ACTION_MOVE drops it once the finger
 * leaves the span. ACTION_UP fires its click, and any other action cancels it. After each event, a
 * widget that implements SpanTouchListener is told whether a span is held, and the return value
 * reports whether the event was consumed.
 */
package app.text.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchHelper {
  public SpanClickListener activeSpan;

  public SpanClickListener findSpan(TextView widget, Spannable spannable, MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();

    // Subtracting padding and adding scroll converts view coordinates into layout coordinates.
    x -= widget.getTotalPaddingLeft();
    y -= widget.getTotalPaddingTop();

    x += widget.getScrollX();
    y += widget.getScrollY();

    Layout layout = widget.getLayout();
    int line = layout.getLineForVertical(y);
    float xf = x;

    try {
      int off = layout.getOffsetForHorizontal(line, xf);
      // getOffsetForHorizontal clamps to the nearest character when x lies past the line's text.
      // Setting -1 makes taps in blank space beside a line find no span.
      if (xf < layout.getLineLeft(line) || xf > layout.getLineRight(line)) {
        off = -1;
      }

      // getSpans(off, off) returns spans that cover that point. When spans are nested, the first
      // one returned wins.
      SpanClickListener[] candidates =
          spannable.getSpans(off, off, SpanClickListener.class);
      if (candidates.length > 0) {
        return candidates[0];
      }
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    return null;
  }


  public boolean onTouch(TextView widget, Spannable spannable, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // activeSpan is only ever set here, so it carries state from this DOWN to the later events
      // of the same gesture.
      activeSpan = findSpan(widget, spannable, event);
      if (activeSpan != null) {
        activeSpan.onSelectedChanged(true);
        // Selecting the span's text range serves as its visible pressed highlight.
        Selection.setSelection(spannable,
            spannable.getSpanStart(activeSpan),
            spannable.getSpanEnd(activeSpan));
      }

      if (widget instanceof SpanTouchListener) {
        SpanTouchListener l = (SpanTouchListener) widget;
        l.onSpanTouched(activeSpan != null);
      }
      return activeSpan != null;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      SpanClickListener span = findSpan(widget, spannable, event);
      // Leaving the span cancels it for the rest of the gesture. Moving back does not reactivate
      // it, because only ACTION_DOWN assigns a span.
      if (activeSpan != null && span != activeSpan) {
        activeSpan.onSelectedChanged(false);
        // not active a span anymore
        activeSpan = null;
        Selection.removeSelection(spannable);
      }
      if (widget instanceof SpanTouchListener) {
        SpanTouchListener l = (SpanTouchListener) widget;
        l.onSpanTouched(activeSpan != null);
      }
      return activeSpan != null;
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      boolean handled = false;
      // The click fires only if the finger stayed on the same span from DOWN to UP.
      if (activeSpan != null) {
        activeSpan.onSelectedChanged(false);
        activeSpan.onClick(widget);
        handled = true;
      }
      activeSpan = null;
      Selection.removeSelection(spannable);
      if (widget instanceof SpanTouchListener) {
        SpanTouchListener l = (SpanTouchListener) widget;
        l.onSpanTouched(handled);
      }
      return handled;
    } else {
      // Actions such as ACTION_CANCEL clear the span and its highlight without a click.
      if (activeSpan != null) {
        activeSpan.onSelectedChanged(false);
      }
      activeSpan = null;
      if (widget instanceof SpanTouchListener) {
        SpanTouchListener l = (SpanTouchListener) widget;
        l.onSpanTouched(false);
      }
      Selection.removeSelection(spannable);
    }
    return false;
  }
}
