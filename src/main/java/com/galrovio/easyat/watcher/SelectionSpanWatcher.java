/*
 * Keeps selection endpoints from resting inside a span of the watched class: when either endpoint
 * moves onto such a span, that endpoint is pushed to the nearer span boundary while the other
 * endpoint stays put. The start and the end are tracked in separate fields and handled in two
 * independent blocks, so a change that moves both endpoints can trigger both adjustments.
 */
package com.galrovio.easyat.watcher;

import android.text.Selection;
import android.text.Spannable;

import kotlin.collections.ArraysKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;

public final class SelectionSpanWatcher<T> extends SpanWatcherAdapter {
    public final KClass<T> spanClass;
    /**
     * Last offset handled for each endpoint, starting at 0; a callback that repeats that offset is
     * skipped.
     */
    public int lastSelectionEnd;
    public int lastSelectionStart;

    public SelectionSpanWatcher(KClass<T> spanClass) {
        super();
        Intrinsics.checkNotNullParameter(spanClass, "kClass");
        this.spanClass = spanClass;
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(what, "what");

        // Selection.SELECTION_END is a marker object, so an identity comparison picks out the
        // callbacks for the selection end.
        if (what == Selection.SELECTION_END && lastSelectionEnd != nstart) {
            lastSelectionEnd = nstart;
            // If several spans of the class cover the new position, only the first one returned is
            // used.
            Object[] spans = text.getSpans(nstart, nend, JvmClassMappingKt.getJavaClass(spanClass));
            Intrinsics.checkNotNullExpressionValue(spans, "text.getSpans(nstart, nend, kClass.java)");
            Object span = ArraysKt.firstOrNull(spans);

            if (span != null) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                // Snaps to the boundary closer to the new end, with ties going to spanEnd. For a
                // span over 5..10, an end at 7 gives |7-10|=3 > |7-5|=2 and moves to 5, while an
                // end at 8 gives 2 > 3, which is false, and moves to 10. The start is passed
                // through unchanged.
                Selection.setSelection(
                        text,
                        Selection.getSelectionStart(text),
                        Math.abs(lastSelectionEnd - spanEnd) > Math.abs(lastSelectionEnd - spanStart) ? spanStart: spanEnd);
            }
        }

        if (what == Selection.SELECTION_START && lastSelectionStart != nstart) {
            lastSelectionStart = nstart;
            Object[] spans = text.getSpans(nstart, nend, JvmClassMappingKt.getJavaClass(spanClass));
            Intrinsics.checkNotNullExpressionValue(spans, "text.getSpans(nstart, nend, kClass.java)");
            Object span = ArraysKt.firstOrNull(spans);

            if (span != null) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                // Same rule for the start, keeping the current end; for a span over 4..8, a start
                // at 6 ties at 2 and so goes to 8.
                Selection.setSelection(
                        text,
                        Math.abs(lastSelectionStart - spanEnd) > Math.abs(lastSelectionStart - spanStart) ? spanStart: spanEnd,
                        Selection.getSelectionEnd(text));
            }
        }
    }
}
