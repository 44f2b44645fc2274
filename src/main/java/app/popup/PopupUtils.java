/*
 * Shows a PopupWindow as a drop-down from an anchor, aligned with Gravity.END. A mask-based
 * overload fills in default offsets.
 */
package app.popup;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public final class PopupUtils {

    // bit 2 of the mask selects the default xoff, bit 4 the default yoff
    public static void showAsDropDefault(PopupWindow popup, View anchor, int xoff, int yoff, int mask, Object marker) {
        if ((mask & 2) != 0) {
            xoff = -45;
        }

        if ((mask & 4) != 0) {
            yoff = -3;
        }

        showAsDrop(popup, anchor, xoff, yoff);
    }

    public static void showAsDrop(PopupWindow popup, View anchor) {
        // Mask 6 sets both bits, so this overload always uses offsets -45 and -3.
        showAsDropDefault(popup, anchor, 0, 0, 6, null);
    }

    public static final void showAsDrop(
            PopupWindow popup,
            View anchor,
            int xoff,
            int yoff) {
        // Gravity.END lines up the popup's end edge with the anchor's end edge, then applies the
        // offsets.
        popup.showAsDropDown(anchor, xoff, yoff, Gravity.END);
    }
}
