/*
 * A placeholder drawable that forwards drawing and bounds to an inner drawable assigned later;
 * until then it draws nothing and ignores bounds changes.
 */
package com.galrovio.common.view.glide;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class UrlDrawable extends BitmapDrawable {
    public Drawable drawable;

    /**
     * This does not apply the current bounds to the new drawable; only later bounds changes reach
     * it.
     */
    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

}
