package com.galrovio.rastar.view.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal bar (ProgressDrawable) showing progress 0..1; smoothChangeProgress animates to a value. */
public class ProgressView extends View {
    private final ProgressDrawable drawable = new ProgressDrawable();
    private ValueAnimator animator;
    private boolean circleCorner = true;
    private float progress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable.setBackgroundColor(Color.parseColor("#33000000"));
        drawable.setProgressColor(Color.parseColor("#3F7FFF"));
    }

    /** Corner radius of the bar: half the height when round corners are on. */
    protected float getRadius() {
        return circleCorner ? getHeight() / 2f : 0f;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float value) {
        progress = Math.max(0f, Math.min(1f, value));
        drawable.setProgress(progress);
        invalidate();
    }

    public void setCircleCorner(boolean circle) {
        circleCorner = circle;
        drawable.setCornerRadius(getRadius());
        invalidate();
    }

    public void setBgColor(int color) {
        drawable.setBackgroundColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        drawable.setProgressColor(color);
        invalidate();
    }

    public void smoothChangeProgress(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(progress, Math.max(0f, Math.min(1f, target)));
        animator.setDuration(300);
        animator.addUpdateListener(a -> setProgress((Float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawable.setSize(w, h);
        drawable.setCornerRadius(getRadius());
        drawable.setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
