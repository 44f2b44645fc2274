/*
 * Gives a constraint layout a background built by a ColorfulBackground helper and lets it be
 * checked like a checkbox. The constructor has the helper read the XML attributes, the
 * setBackground methods forward each style value to that same helper, and the helper is applied to
 * the view each time its size changes. A check changes state only when the value actually flips:
 * the flag is stored, the drawable state is rebuilt with the checked key merged in, and then the
 * listener is told.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

import ui.colorful.state.ColorStateKeys;
import ui.colorful.state.ColorfulBackground;
import ui.colorful.state.ColorfulStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ColorfulConstraintLayout extends ConstraintLayout implements ColorfulStyle, Checkable {

    /**
     * Holds the background style read from attributes or set through the setters below, and is
     * applied in onSizeChanged.
     */
    public final ColorfulBackground helper;
    public boolean mChecked;
    /**
     * Receives this view and the new checked state; when null, no one is notified.
     */
    public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;

    public ColorfulConstraintLayout(Context context) {
        this(context, null);
    }

    public ColorfulConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.helper = new ColorfulBackground(context);
        helper.loadAttributes(attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.helper.setSolidColor(color);
    }

    public void setBackgroundRoundCorner(int size) {
        this.helper.setRoundCorner(size);
    }

    public void setBackgroundLeftTopCorner(int size) {
        this.helper.setLeftTopCorner(size);
    }

    public void setBackgroundRightTopCorner(int size) {
        this.helper.setRightTopCorner(size);
    }

    public void setBackgroundLeftBottomCorner(int size) {
        this.helper.setLeftBottomCorner(size);
    }

    public void setBackgroundRightBottomCorner(int size) {
        this.helper.setRightBottomCorner(size);
    }

    public void setBackgroundStrokeColor(int color) {
        this.helper.setStrokeColor(color);
    }

    public void setBackgroundStrokeWidth(int width) {
        this.helper.setStrokeWidth(width);
    }

    public void setBackgroundRippleEnable(boolean enable) {
        this.helper.setRippleEnable(enable);
    }

    public void setBackgroundRippleColor(int color) {
        this.helper.setRippleColor(color);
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

    public void setBackgroundCheckedColor(int color) {
        this.helper.setCheckedColor(color);
    }

    public void setBackgroundCheckedStrokeColor(int color) {
        this.helper.setCheckedStrokeColor(color);
    }

    public void setBackgroundCheckedStrokeWidth(int width) {
        this.helper.setCheckedStrokeWidth(width);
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

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        // mergeDrawableStates writes the checked key into the slot reserved above; without the
        // extra space the array could be too short to hold it.
        if (mChecked) {
            mergeDrawableStates(drawableState, ColorStateKeys.Companion.getCheckedState());
        }

        return drawableState;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change, including the first layout pass, reapplies the helper's background to
        // this view.
        helper.applyToView(this);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state again does nothing, so the listener fires only on real changes.
        if (checked != mChecked) {
            setMChecked(checked);
        }
    }

    /**
     * The flag is stored before refreshDrawableState because onCreateDrawableState reads it, and
     * the listener then sees the already updated view.
     */
    private void setMChecked(boolean mChecked) {
        this.mChecked = mChecked;
        refreshDrawableState();
        onChecked(mChecked);
    }

    public final void setOnCheckedChangeListener(Function2<? super View, ? super Boolean, Unit> listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * Public and non-final, so a subclass can react to checks; an override that skips super also
     * skips the listener.
     */
    public void onChecked(boolean isChecked) {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.invoke(this, isChecked);
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so a toggle always flips the state and notifies the listener.
        setChecked(!mChecked);
    }

}
