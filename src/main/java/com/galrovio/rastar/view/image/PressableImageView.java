/*
 * Draws a ripple foreground over the image so that presses show on top of it. The constructor
 * loads the drawable and attaches it. drawableStateChanged passes the view's press and focus state
 * on to it. onSizeChanged sizes it to the full view, and onDraw paints it after the image.
 * verifyDrawable lets the drawable's own redraw requests through.
 */
package com.galrovio.rastar.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.galrovio.common.view.widget.ColorfulImageView;
import com.galrovio.rastar.R;

public class PressableImageView extends ColorfulImageView {
    public Drawable foregroundDrawable;
    public final Rect foregroundBounds;

    private final void setForegroundDrawable(Drawable drawable) {
        this.foregroundDrawable = drawable;
        // Copies the current drawable state at once, so the drawable does not wait for the next
        // state change to look right.
        Drawable foreground = this.foregroundDrawable;
        if (foreground != null) {
            foreground.setState(getDrawableState());
        }
        Drawable callbackTarget = this.foregroundDrawable;
        if (callbackTarget != null) {
            // The callback lets the ripple ask this view to redraw while it animates. This only
            // works because verifyDrawable recognises the drawable.
            callbackTarget.setCallback(this);
        }
        invalidate();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = this.foregroundDrawable;
        boolean changed = false;
        if (drawable != null && drawable.isStateful()) {
            // setState returns true only when the drawable's appearance changed, so the view is
            // invalidated only in that case.
            changed = drawable.setState(getDrawableState());
        }
        if (changed) {
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View ignores redraw and scheduling requests from drawables it does not recognise, so the
        // foreground must be accepted here.
        return who == this.foregroundDrawable || super.verifyDrawable(who);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image is drawn first, so the foreground ends up on top of it.
        super.onDraw(canvas);
        Drawable drawable = this.foregroundDrawable;
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // setForegroundDrawable sets no bounds, so until the first size change the drawable's
        // bounds are whatever it was loaded with. From here on, it covers the whole view.
        this.foregroundBounds.set(0, 0, getWidth(), getHeight());
        Drawable drawable = this.foregroundDrawable;
        if (drawable != null) {
            drawable.setBounds(this.foregroundBounds);
        }
    }

    public PressableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.foregroundBounds = new Rect();
        // A fresh theme from newTheme is used, not the context's theme, so any theme attributes in
        // ripple_foreground resolve against that empty theme.
        setForegroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_foreground, getResources().newTheme()));
    }
}
