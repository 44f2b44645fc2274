/*
 * Popup window subclass that adds no fields or methods to PopupWindow.
 */
package com.galrovio.rastar.ui.popup;

import android.widget.PopupWindow;

public final class AttentionSelectPopupWindow extends PopupWindow {
}
