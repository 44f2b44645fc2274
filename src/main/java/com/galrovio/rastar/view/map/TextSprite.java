/*
 * Draws a single string with its own anti-aliased paint, treating the text as the sprite's name
 * and sizing the sprite to it: the width comes from the advance width, the height from the glyph
 * bounds.
 */
package com.galrovio.rastar.view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import app.context.DimensionUtils;

public final class TextSprite extends Sprite {

    public String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSprite(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public void setName(String value) {
        // A null value clears the text but keeps the previous size.
        text = value;
        if (value != null) {
            updateSize(value);
        }
    }

    public final int getTextHeight() {
        return getHeight();
    }

    public final int getTextWidth() {
        return getWidth();
    }

    @Override
    public void drawDrawable(Canvas canvas) {
        String name = getName();
        if (name != null) {
            // Canvas.drawText takes the top coordinate as the baseline, so the glyphs extend above
            // getTop.
            canvas.drawText(name, getLeft(), getTop(), paint);
        }
    }

    public final void updateSize(String text) {
        setWidth((int) paint.measureText(text));
        // getTextBounds writes the tight glyph box into the sprite's bounds rect, and the height
        // is read back from it.
        paint.getTextBounds(text, 0, text.length(), getBounds());
        setHeight(getBounds().height());
    }

    public final void setTextColor(@ColorRes int color) {
        paint.setColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Size is in sp, converted to pixels; set it before setName so that the measurement uses it.
     */
    public final void setTextSize(int size) {
        paint.setTextSize(DimensionUtils.spToPx(getContext(), size));
    }

}
