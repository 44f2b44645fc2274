/*
 * Makes a plain View that can be checked and whose background settings are held by a
 * ColorfulBackground helper. The constructor creates the helper and loads the XML attributes into
 * it. Background setters forward to the helper, and onSizeChanged passes the view back to it.
 * Check changes go through setChecked or toggle into setMChecked, which updates mChecked,
 * refreshes the drawable state and notifies the optional listener.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import ui.colorful.state.ColorStateKeys;
import ui.colorful.state.ColorfulBackground;
import ui.colorful.state.ColorfulStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ColorfulView extends View implements Checkable, ColorfulStyle {
    public final ColorfulBackground helper;
    /**
     * Public. A direct write skips the refresh and the listener, so change it through setChecked
     * or toggle.
     */
    public boolean mChecked;
    /**
     * A two-argument function called with this view and the new checked state; null means no one
     * is notified.
     */
    public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;

    public ColorfulView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.helper = new ColorfulBackground(context);
        this.helper.loadAttributes(attributeSet);
    }

    public ColorfulView(Context context) {
        this(context, null);
    }

    /**
     * Reached only on a real change. The refresh comes before the listener, so the listener runs
     * once the drawables match the new state.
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
        Unit result = listener != null ? listener.invoke(this, isChecked) : null;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // one extra slot for the checked state
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.mChecked) {
            // mergeDrawableStates appends after the last used entry, which fits only because of
            // the slot reserved above.
            mergeDrawableStates(drawableState, ColorStateKeys.Companion.getCheckedState());
        }

        return drawableState;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Each size change, first layout included, hands the view to the helper again.
        this.helper.applyToView(this);
    }

    /**
     * No setter calls applyToView, so new values reach the helper with the view only at the next
     * size change.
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
        // Equal values return at once. For example, when checked, setChecked(true) does nothing,
        // while setChecked(false) unchecks and notifies.
        if (checked != this.mChecked) {
            this.setMChecked(checked);
        }

    }

    public final void setOnCheckedChangeListener(Function2<? super android.view.View, ? super Boolean, Unit> value) {
        this.onCheckedChangeListener = value;
    }

    @Override
    public void toggle() {
        // The negated value always differs, so each toggle refreshes the drawable state and
        // notifies the listener.
        this.setChecked(!this.mChecked);
    }
}
