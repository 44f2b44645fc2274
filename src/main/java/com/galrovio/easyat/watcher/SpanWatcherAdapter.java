package com.galrovio.easyat.watcher;

import android.text.SpanWatcher;
import android.text.Spannable;

import l.i_2;
import l.o.b.r_2;

/**
 * A SpanWatcher that does nothing by default. Subclasses override only the callbacks they need.
 */
public class SpanWatcherAdapter
        implements android.text.SpanWatcher {
    public r_2<? super android.text.Spannable, Object, ? super Integer, ? super Integer, i_2> removedCallback;

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        l.o.c.i_2.b(text, "text");
        l.o.c.i_2.b(what, "what");
    }

    public final void setRemovedCallback(r_2<? super Spannable, Object, ? super Integer, ? super Integer, i_2> removedCallback) {
        this.removedCallback = removedCallback;
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        l.o.c.i_2.b(text, "text");
        l.o.c.i_2.b(what, "what");
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        l.o.c.i_2.b(text, "text");
        l.o.c.i_2.b(what, "what");
        // removedCallback is optional; without it, removals are ignored. Its result is discarded.
        if (removedCallback != null) {
            i_2 result = removedCallback.invoke(text, what, start, end);
        }
    }
}
