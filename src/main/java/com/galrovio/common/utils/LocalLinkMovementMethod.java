/*
 * Handles touches on a TextView's spannable text: pressing on a ClickableSpan selects its text,
 * releasing on it fires the link, and a press or release elsewhere clears the selection. Other
 * gestures fall through to Touch for scrolling. A link is found by turning the touch point into a
 * character offset through the widget's Layout.
 */
package com.galrovio.common.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * <p>
 * Class is used to detect link click internally.
 * </p>
 */
public final class LocalLinkMovementMethod extends LinkMovementMethod {

    static {
        new Companion(null);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        Intrinsics.checkNotNullParameter(event, "event");
        // Stays false for every press and release, including taps outside links, so only other
        // actions such as moves report Touch's result.
        boolean res = false;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Shifts the raw view coordinates into text-layout space by removing padding and
            // adding scroll; without this, hit-testing would be off by the padding or scroll
            // amount.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            Intrinsics.checkNotNullExpressionValue(layout, "widget.layout");
            // Finds the line first, then the character offset on that line closest to x.
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            // Spans whose range covers the offset; when several overlap, only the first one is
            // used.
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            Intrinsics.checkNotNullExpressionValue(links, "link");
            boolean hasLink = links.length != 0;
            if (hasLink) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // On press the link's whole text range is selected, giving visual feedback
                    // before the release calls onClick.
                    Selection.setSelection(buffer,
                        buffer.getSpanStart(links[0]),
                        buffer.getSpanEnd(links[0]));
                }
            } else {
                Selection.removeSelection(buffer);
                // Touch still processes the event, but its return value is discarded.
                Touch.onTouchEvent(widget, buffer, event);
            }
        } else {
            res = Touch.onTouchEvent(widget, buffer, event);
        }
        return res;
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
