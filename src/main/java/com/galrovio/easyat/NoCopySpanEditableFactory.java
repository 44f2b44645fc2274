/*
 * Supplies Editables that already carry a fixed set of NoCopySpan markers: each newEditable call
 * wraps the source in a SpannableStringBuilder and stretches every configured span over the whole
 * text.
 */
package com.galrovio.easyat;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class NoCopySpanEditableFactory extends Editable.Factory {
    /**
     * The same span instances are attached to every Editable this factory creates.
     */
    public final NoCopySpan[] spans;

    public NoCopySpanEditableFactory(NoCopySpan... spans) {
        super();
        Intrinsics.checkNotNullParameter(spans, "spans");
        this.spans = spans;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        Intrinsics.checkNotNullParameter(source, "source");
        // valueOf returns the source itself when it is already a SpannableStringBuilder, so in
        // that case the spans land on the caller's object.
        SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(source);
        for (NoCopySpan span : spans) {
            // INCLUSIVE_INCLUSIVE keeps text typed at either edge inside the span, and it also
            // permits the zero-length span an empty source yields, which EXCLUSIVE_EXCLUSIVE would
            // reject.
            spannable.setSpan(span, 0, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        Intrinsics.checkNotNullExpressionValue(spannable, "SpannableStringBuilder.v…)\n            }\n        }");
        return spannable;
    }
}
