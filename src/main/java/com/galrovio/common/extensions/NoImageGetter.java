/*
 * Answers every image request from HTML text with one shared empty color drawable, ignoring the
 * source, so no picture is loaded.
 */
package com.galrovio.common.extensions;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

public final class NoImageGetter implements Html.ImageGetter {
    public static final ColorDrawable placeholder = new ColorDrawable();

    @Override
    public Drawable getDrawable(String source) {
        return placeholder;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
