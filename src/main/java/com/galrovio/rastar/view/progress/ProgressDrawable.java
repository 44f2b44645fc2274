/*
 * Draws a rounded background over the size given to setSize and a rounded fill with the same
 * corner radius whose width is progress times that width, growing from the left or, when reversed,
 * from the right. draw works in coordinates starting at 0,0 and does not read the drawable's
 * bounds.
 */
package com.galrovio.rastar.view.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ProgressDrawable extends Drawable {

    public float progress;
    public int backgroundColor;
    public int progressColor;
    public float cornerRadius;
    public boolean reversed;
    public int width;
    public int height;
    public final RectF backgroundRect = new RectF();
    public final RectF progressRect = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public final void setProgress(float progress) {
        this.progress = progress;
        // With width 100 and progress 0.3, the fill spans 0 to 30, or 70 to 100 when reversed.
        float right = this.progress * width;
        progressRect.set(reversed ? width - right : 0F, 0F, reversed ? width : right, height);
    }

    public final void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setReversed(boolean reversed) {
        // Takes effect at the next setProgress, which rebuilds the fill rect.
        this.reversed = reversed;
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * setProgress reads width and height, so call this first; the fill rect is not rebuilt here.
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        backgroundRect.set(0f, 0f, width, height);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // One paint is switched between the two colors, so alpha and color filter set on it apply
        // to both shapes.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
    }

}
