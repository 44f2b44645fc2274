/*
 * Gives SpanWatcher implementations a base whose added and changed callbacks do nothing beyond
 * null checks. The removed callback hands each removal to an optional four-argument function, and
 * subclasses override only the callbacks they need.
 */
package com.galrovio.easyat.watcher;

import kotlin.jvm.internal.Intrinsics;

import android.text.SpanWatcher;
import android.text.Spannable;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class SpanWatcherAdapter
        implements android.text.SpanWatcher {
    /**
     * Receives the text, the removed span and its former start and end; while it is null, removals
     * are ignored.
     */
    public Function4<? super android.text.Spannable, Object, ? super Integer, ? super Integer, Unit> removedCallback;

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(what, "what");
    }

    public final void setRemovedCallback(Function4<? super Spannable, Object, ? super Integer, ? super Integer, Unit> removedCallback) {
        this.removedCallback = removedCallback;
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(what, "what");
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(what, "what");
        if (removedCallback != null) {
            // The returned Unit is not used; the callback matters only for its effect.
            Unit result = removedCallback.invoke(text, what, start, end);
        }
    }
}
