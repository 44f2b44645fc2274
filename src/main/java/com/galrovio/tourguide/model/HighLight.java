/*
 * Describes one highlighted area as a shape and a rectangle, and draws it onto a canvas with a
 * paint supplied by the caller. Subclasses fill in rect, radius and cornerRadius. draw uses the
 * shape to decide which of those values to read, and a disabled highlight draws nothing.
 */
package com.galrovio.tourguide.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import lib.core.guide.option.HighlightOptions;

public abstract class HighLight {
    public enum Shape {
        CIRCLE,
        RECTANGLE,
        OVAL,
        ROUND_RECTANGLE
    }
    
    /**
     * RECTANGLE is the default when no shape is set.
     */
    public Shape shape = Shape.RECTANGLE;
    /**
     * getRect returns this same instance, so callers change it in place.
     */
    public RectF rect = new RectF();
    /**
     * Read only for CIRCLE; the circle is centred on rect, so a large radius can reach beyond
     * rect.
     */
    public float radius;
    /**
     * Read only for ROUND_RECTANGLE and used for both the x and y corner radii.
     */
    public int cornerRadius;
    public boolean enabled = true;
    public HighlightOptions extra;
    
    public final void setShape(@org.jetbrains.annotations.NotNull()
            HighLight.Shape shape) {
        this.shape = shape;
    }
    
    public final android.graphics.RectF getRect() {
        return rect;
    }
    
    public final void setRadius(float radius) {
        this.radius = radius;
    }
    
    public final void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
    
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    @org.jetbrains.annotations.Nullable()
    public final HighlightOptions getExtra() {
        return extra;
    }
    
    public final void setExtra(@org.jetbrains.annotations.Nullable()
            HighlightOptions extra) {
        this.extra = extra;
    }
    
    public final void draw(@org.jetbrains.annotations.NotNull()
            Canvas canvas, @org.jetbrains.annotations.NotNull()
            Paint paint) {
        if (!enabled) return;
        RectF rect = this.rect;
        switch (shape) {
            case OVAL:
            {
                canvas.drawOval(rect, paint);
                break;
            }
            case CIRCLE:
            {
                canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
                break;
            }
            case RECTANGLE:
            {
                canvas.drawRect(rect, paint);
                break;
            }
            case ROUND_RECTANGLE:
            {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            }
        }
    }
}
