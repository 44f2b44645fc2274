/*
 * Adds a helper-drawn background and a checked state to a LinearLayout. The constructor creates a
 * ColorfulHelper from the context and passes it the XML attributes. Each background setter
 * forwards one color, stroke width, corner radius or ripple option to that helper, and
 * onSizeChanged applies the background. setChecked and toggle touch mChecked only on a real
 * change, then refresh the drawable state, where the checked state set is merged in, and finally
 * notify the optional listener.
 */
package com.galrovio.rastar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import app.common.ui.widget.colorful.CheckedStates;
import app.common.ui.widget.colorful.ColorfulHelper;
import app.common.ui.widget.colorful.ColorfulView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public class ColorfulLinerLayout extends LinearLayout implements Checkable, ColorfulView {
    /**
     * Update it through setChecked; a direct assignment leaves the drawable state and the listener
     * stale.
     */
    public boolean mChecked;
    /**
     * Receives this view and the new value after each real change; null means changes are not
     * reported.
     */
    public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;
    public final ColorfulHelper helper;

    public ColorfulLinerLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public ColorfulLinerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.helper = new ColorfulHelper(context);
        // With the one-argument constructor the attribute set is null.
        this.helper.initAttributes(attributeSet);
    }

    /**
     * The field is assigned before refreshDrawableState so onCreateDrawableState uses the new
     * value; the listener comes last.
     */
    private final void setMChecked(boolean checked) {
        this.mChecked = checked;
        refreshDrawableState();
        onChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    /**
     * Left open for subclasses to hook changes; the Unit result of the listener is unused.
     */
    public void onChecked(boolean checked) {
        Function2<? super View, ? super Boolean, Unit> listener = this.onCheckedChangeListener;
        if (listener != null) {
            Unit unit = (Unit) listener.invoke(this, Boolean.valueOf(checked));
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.mChecked) {
            // The checked states go into the extra slot reserved above; when unchecked, only the
            // base states are returned.
            mergeDrawableStates(drawableState, CheckedStates.Companion.getCheckedStateSet());
        }
        Intrinsics.checkExpressionValueIsNotNull(drawableState, "drawableState");
        return drawableState;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper's background is applied here alone, after the superclass has stored the new
        // dimensions.
        this.helper.applyBackground(this);
    }

    /**
     * Like all background setters below, this only records a value in the helper.
     */
    public void setBackgroundCheckedColor(int color) {
        this.helper.setCheckedColor(color);
    }

    public void setBackgroundCheckedStrokeColor(int color) {
        this.helper.setCheckedStrokeColor(color);
    }

    public void setBackgroundCheckedStrokeWidth(int width) {
        this.helper.setCheckedStrokeWidth(width);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The platform method is not called; the color is stored as the helper's normal color.
        this.helper.setNormalColor(color);
    }

    public void setBackgroundDisabledColor(int color) {
        this.helper.setDisabledColor(color);
    }

    public void setBackgroundDisabledStrokeColor(int color) {
        this.helper.setDisabledStrokeColor(color);
    }

    public void setBackgroundDisabledStrokeWidth(int width) {
        this.helper.setDisabledStrokeWidth(width);
    }

    public void setBackgroundLeftBottomCorner(int radius) {
        this.helper.setLeftBottomCorner(radius);
    }

    public void setBackgroundLeftTopCorner(int radius) {
        this.helper.setLeftTopCorner(radius);
    }

    public void setBackgroundPressedColor(int color) {
        this.helper.setPressedColor(color);
    }

    public void setBackgroundPressedStrokeColor(int color) {
        this.helper.setPressedStrokeColor(color);
    }

    public void setBackgroundPressedStrokeWidth(int width) {
        this.helper.setPressedStrokeWidth(width);
    }

    public void setBackgroundRightBottomCorner(int radius) {
        this.helper.setRightBottomCorner(radius);
    }

    public void setBackgroundRightTopCorner(int radius) {
        this.helper.setRightTopCorner(radius);
    }

    public void setBackgroundRippleColor(int color) {
        this.helper.setRippleColor(color);
    }

    public void setBackgroundRippleEnable(boolean enable) {
        this.helper.setRippleEnable(enable);
    }

    public void setBackgroundRoundCorner(int radius) {
        this.helper.setRoundCorner(radius);
    }

    public void setBackgroundStrokeColor(int color) {
        this.helper.setStrokeColor(color);
    }

    public void setBackgroundStrokeWidth(int width) {
        this.helper.setStrokeWidth(width);
    }

    @Override
    public void setChecked(boolean checked) {
        // Guarding on change means setChecked(false) twice redraws and notifies once at most.
        if (checked != this.mChecked) {
            setMChecked(checked);
        }
    }

    public final void setOnCheckedChangeListener(Function2<? super View, ? super Boolean, Unit> listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void toggle() {
        // Each toggle is a real change, so the listener always hears about it.
        setChecked(!this.mChecked);
    }
}
