/*
 * Turns the source into a SpannableString with SpannableString.valueOf and attaches each given
 * span over the whole text with SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge
 * falls outside those spans.
 */
package text.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class SpanApplier {
   public static final SpanApplier INSTANCE = new SpanApplier();

   public final Spannable createSpannable(CharSequence source, Object... spans) {
      Intrinsics.checkParameterIsNotNull(source, "source");
      Intrinsics.checkParameterIsNotNull(spans, "spans");
      SpannableString spannable = SpannableString.valueOf(source);
      int count = spans.length;

      for(int index = 0; index < count; ++index) {
         Object span = spans[index];
         spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      Intrinsics.checkExpressionValueIsNotNull(spannable, "SpannableString.valueOf(\u2026)\n            }\n        }");
      return spannable;
   }
}
