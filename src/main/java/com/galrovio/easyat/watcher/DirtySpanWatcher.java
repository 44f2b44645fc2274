/*
 * Watches a Spannable for changes to DirtySpan markers. When one of them reports itself dirty, it
 * strips from that span's range the spans a caller-supplied predicate picks.
 */
package com.galrovio.easyat.watcher;

import android.text.Spannable;

import com.galrovio.easyat.DirtySpan;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DirtySpanWatcher extends SpanWatcherAdapter {
    /**
     * Predicate choosing which spans in a dirty range are removed; it is invoked directly, so it
     * must be assigned before the watcher sees a change.
     */
    public Function1<Object, Boolean> filter;

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(what, "what");
        // Once a dirty span changes, drop every span inside it that the filter accepts
        if (what instanceof DirtySpan && ((DirtySpan) what).isDirty(text)) {
            // The query covers the dirty span's own range, so the DirtySpan itself is among the
            // results and the filter decides whether it goes too.
            Object[] spans = text.getSpans(text.getSpanStart(what), text.getSpanEnd(what), Object.class);
            Intrinsics.checkNotNullExpressionValue(spans, "text.getSpans(spanStart, spanEnd, Any::class.java)");
            // Matches are collected first and removed afterwards, so each removal, which fires
            // further watcher callbacks, happens only after filtering has finished.
            ArrayList<Object> needRemoved = new ArrayList<Object>();

            for (Object it: spans) {
                if (filter.invoke(it)) {
                    needRemoved.add(it);
                }
            }

            Iterator<Object> iter = needRemoved.iterator();

            while (iter.hasNext()) {
                text.removeSpan(iter.next());
            }
        }
    }
}
