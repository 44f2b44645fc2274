/*
 * Makes a LinearLayout that can be checked and whose background settings live in a
 * ColorfulBackground helper. The constructor builds the helper and gives it the XML attributes.
 * Background setters only store values in the helper, and onSizeChanged hands the view back to it.
 * A check change goes through setChecked or toggle to setMChecked, which updates mChecked,
 * refreshes the drawable state and calls the optional listener.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

import ui.colorful.state.ColorStateKeys;
import ui.colorful.state.ColorfulBackground;
import ui.colorful.state.ColorfulStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ColorfulLinerLayout extends LinearLayout implements Checkable, ColorfulStyle {

    /**
     * Created once in the constructor and never replaced; every background setting below is stored
     * here.
     */
    public final ColorfulBackground helper;
    /**
     * Public. Writing it directly bypasses setChecked, so neither the drawable refresh nor the
     * listener runs.
     */
    public boolean mChecked;
    public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;

    public ColorfulLinerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.helper = new ColorfulBackground(context);
        this.helper.loadAttributes(attributeSet);
    }

    /**
     * Passes a null attribute set on to loadAttributes, so a view built in code starts from
     * whatever the helper uses when no attributes are given.
     */
    public ColorfulLinerLayout(Context context) {
        this(context, null);
    }

    /**
     * refreshDrawableState must follow the field update because it rebuilds the states through
     * onCreateDrawableState, which reads mChecked.
     */
    private final void setMChecked(boolean value) {
        this.mChecked = value;
        this.refreshDrawableState();
        this.onChecked(value);
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    public void onChecked(final boolean isChecked) {
        Function2<? super View, ? super Boolean, Unit> listener = this.onCheckedChangeListener;
        // Invokes the listener only when one is set, passing this view and the new state; the Unit
        // it returns is unused.
        Unit result = listener != null ? listener.invoke(this, isChecked) : null;
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // one extra slot for the checked state
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.mChecked) {
            // mergeDrawableStates writes after the last used entry of the array and relies on the
            // slot reserved above.
            mergeDrawableStates(drawableState, ColorStateKeys.Companion.getCheckedState());
        }

        return drawableState;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // On each size change, first layout included, the view is handed to the helper again.
        this.helper.applyToView(this);
    }

    /**
     * No setter here calls applyToView, so a new value is handed over with the view only at the
     * next size change.
     */
    public void setBackgroundCheckedColor(int stateNormal) {
        this.helper.setCheckedColor(stateNormal);
    }

    public void setBackgroundCheckedStrokeColor(int stateChecked) {
        this.helper.setCheckedStrokeColor(stateChecked);
    }

    public void setBackgroundCheckedStrokeWidth(int stateChecked) {
        this.helper.setCheckedStrokeWidth(stateChecked);
    }

    @Override
    public void setBackgroundColor(int stateNormalBackgroundColor) {
        this.helper.setSolidColor(stateNormalBackgroundColor);
    }

    public void setBackgroundDisabledColor(int stateDisabled) {
        this.helper.setDisabledColor(stateDisabled);
    }

    public void setBackgroundDisabledStrokeColor(int color) {
        this.helper.setDisabledStrokeColor(color);
    }

    public void setBackgroundDisabledStrokeWidth(int width) {
        this.helper.setDisabledStrokeWidth(width);
    }

    public void setBackgroundLeftBottomCorner(int cornerRadius) {
        this.helper.setLeftBottomCorner(cornerRadius);
    }

    public void setBackgroundLeftTopCorner(int cornerRadius) {
        this.helper.setLeftTopCorner(cornerRadius);
    }

    public void setBackgroundPressedColor(int statePressed) {
        this.helper.setPressedColor(statePressed);
    }

    public void setBackgroundPressedStrokeColor(int color) {
        this.helper.setPressedStrokeColor(color);
    }

    public void setBackgroundPressedStrokeWidth(int width) {
        this.helper.setPressedStrokeWidth(width);
    }

    public void setBackgroundRightBottomCorner(int cornerRadius) {
        this.helper.setRightBottomCorner(cornerRadius);
    }

    public void setBackgroundRightTopCorner(int cornerRadius) {
        this.helper.setRightTopCorner(cornerRadius);
    }

    public void setBackgroundRippleColor(int color) {
        this.helper.setRippleColor(color);
    }

    public void setBackgroundRippleEnable(boolean enable) {
        this.helper.setRippleEnable(enable);
    }

    public void setBackgroundRoundCorner(int cornerRadius) {
        this.helper.setRoundCorner(cornerRadius);
    }

    public void setBackgroundStrokeColor(int defaultStrokeColor) {
        this.helper.setStrokeColor(defaultStrokeColor);
    }

    public void setBackgroundStrokeWidth(int strokeWidth) {
        this.helper.setStrokeWidth(strokeWidth);
    }

    @Override
    public void setChecked(boolean checked) {
        // A repeated value is ignored: if the view is already checked, setChecked(true) neither
        // refreshes nor notifies.
        if (checked != this.mChecked) {
            this.setMChecked(checked);
        }

    }

    public final void setOnCheckedChangeListener(Function2<? super android.view.View, ? super Boolean, Unit> value) {
        this.onCheckedChangeListener = value;
    }

    @Override
    public void toggle() {
        this.setChecked(!this.mChecked);
    }
}
