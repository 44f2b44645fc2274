/*
 * Widens the selection in a Spannable to cover a BindingSpan that ends where the selection starts,
 * so a caret placed just after such a span selects the whole span.
 */
package text.span;

import android.text.Selection;
import android.text.Spannable;

import kotlin.jvm.internal.Intrinsics;

import text.span.binding.BindingSpan;

public final class BindingSpanSelector {
   public static final BindingSpanSelector INSTANCE = new BindingSpanSelector();

   /**
    * Selects the binding span that ends at the selection start.
    * Returns true when such a span was found while the selection was collapsed.
    */
   public final boolean selectBindingSpan(Spannable spannable) {
      Intrinsics.checkParameterIsNotNull(spannable, "text");
      int selectionStart = Selection.getSelectionStart(spannable);
      int selectionEnd = Selection.getSelectionEnd(spannable);
      Object[] spans = spannable.getSpans(selectionStart, selectionEnd, BindingSpan.class);
      Intrinsics.checkExpressionValueIsNotNull(spans, "text.getSpans(selectionS\u2026aBindingSpan::class.java)");
      int count = spans.length;
      int index = 0;

      BindingSpan span;
      while(true) {
         if (index >= count) {
            span = null;
            break;
         }

         BindingSpan candidate = (BindingSpan) spans[index];
         // The first match in getSpans order wins. Example: a caret at 10 with a span over 5..10
         // selects 5..10 and returns true.
         if (spannable.getSpanEnd(candidate) == selectionStart) {
            span = candidate;
            break;
         }

         ++index;
      }

      boolean collapsed = false;
      if (span != null) {
         if (selectionStart == selectionEnd) {
            collapsed = true;
         }

         // The selection is replaced even when it was not collapsed; in that case only the return
         // value differs.
         Selection.setSelection(spannable, spannable.getSpanStart(span), spannable.getSpanEnd(span));
      }

      return collapsed;
   }
}
