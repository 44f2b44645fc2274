package com.galrovio.easyat;

import android.text.Spannable;

/** A span that can tell when the text it covers no longer matches it (DirtySpanWatcher then clears it). */
public interface DirtySpan {
    boolean isDirty(Spannable text);
}
