/*
 * Draws a horizontal reward bar: a rounded track, milestone dots on it, a rounded fill whose right
 * edge follows progress, and filled dots for the milestones already reached. Call layout after
 * setMode and setStrokeWidth, because it reads both to place the track and the dots. draw
 * translates by the bounds' top-left, so the geometry layout computes stays in local coordinates.
 */
package com.galrovio.rastar.view.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class GameRewardProgressDrawable extends Drawable {

    /**
     * MODE_DUAL has one milestone at the middle, MODE_TRIPLE three at the quarters; any other mode
     * draws no dots.
     */
    public static final int MODE_DUAL = 1;
    public static final int MODE_TRIPLE = 2;

    public float progress;
    public int backgroundColor;
    public int progressColor;
    public int strokeWidth;
    public int mode;
    public int dotWidth;
    /**
     * centerY, dotRadius and the radii are computed by layout.
     */
    public float centerY;
    public float dotRadius;
    public float roundRadius;
    public float cornerRadius;
    public float offsetX;
    public float offsetY;
    public final RectF backgroundRect = new RectF();
    public final RectF progressRect = new RectF();
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<PointF> dots = new ArrayList<>();

    public GameRewardProgressDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public final void setProgress(float progress) {
        this.progress = progress;
        // Only the right edge moves: with dotWidth 200, a progress of 0.5 puts it at 100.
        progressRect.right = this.progress * dotWidth;
    }

    public final void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public final void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void setDotColor(int color) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Kept so that draw can translate into local coordinates.
        offsetX = left;
        offsetY = top;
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
     * Example: width 200, height 20, radius 8 and stroke 2 give centerY 10, dotRadius 8,
     * cornerRadius 4 and roundRadius 6, a track from (2,4) to (198,16), and a fill from (4,6) down
     * to 14 whose right edge stays 0 until setProgress.
     */
    public final void layout(int width, int height, int radius) {
        dotWidth = width;
        centerY = height / 2F;
        dotRadius = centerY - strokeWidth;
        cornerRadius = radius / 2F;
        roundRadius = cornerRadius + strokeWidth;
        float left = strokeWidth;
        float top = centerY - roundRadius;
        float right = width - left;
        backgroundRect.set(left, top, right, height - top);
        addDots(left, right);
        progressRect.set(
                left + strokeWidth,
                top + strokeWidth,
                0f,
                height - (top + strokeWidth)
        );
        invalidateSelf();
    }

    /**
     * With left 2 and right 198, MODE_DUAL gives x = 2 + 99 = 101, and MODE_TRIPLE gives x = 51.5,
     * 101 and 150.5.
     */
    public final void addDots(float left, float right) {
        switch (mode) {
            case MODE_DUAL:
                dots.add(new PointF(left + right * 0.5f, centerY));
                break;
            case MODE_TRIPLE:
                for (int i = 1; i <= 3; i++) {
                    float offset = i * 0.25f;
                    dots.add(new PointF(offset * right + left, centerY));
                }
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The order sets the layering: track, empty dots, fill, then reached dots on top, each
        // drawn in the color last set on the shared paint.
        canvas.save();
        canvas.translate(offsetX, offsetY);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(backgroundRect, roundRadius, roundRadius, paint);
        drawDots(canvas);
        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        drawProgressDots(canvas);
        canvas.restore();
    }

    /**
     * Reached dots are drawn in the progress color with dotRadius, which is the stroke width
     * smaller than the background dots, so a ring of track color stays around them.
     */
    public final void drawProgressDots(Canvas canvas) {
        switch (mode) {
            case MODE_DUAL:
                // The single dot fills once progress reaches half.
                if (progress >= 0.5) {
                    for (PointF point : dots) {
                        canvas.drawCircle(point.x, point.y, dotRadius, paint);
                    }
                }
                break;
            case MODE_TRIPLE:
                // One dot per reached quarter, at most as many as there are dots
                int count = Math.min((int) (progress / 0.25f), dots.size());
                // For example, progress 0.6 gives 2 dots, and 1.0 gives 4, capped to 3.
                if (count >= 1) {
                    for (int i = 0; i < count; i++) {
                        PointF point = dots.get(i);
                        canvas.drawCircle(point.x, point.y, dotRadius, paint);
                    }
                }
                break;
        }
    }

    public final void drawDots(Canvas canvas) {
        for (PointF point : dots) {
            // Drawn in the background color with radius centerY, so each dot spans the full
            // height.
            canvas.drawCircle(point.x, point.y, centerY, paint);
        }
    }

}
