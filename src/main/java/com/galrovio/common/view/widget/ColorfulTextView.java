/*
 * Makes a checkable AppCompatTextView whose background settings are kept by a ColorfulBackground
 * helper and whose letter spacing is fixed at construction. Background setters forward values to
 * the helper. The view is handed back to the helper on each size change or when attachBackground
 * is called. setChecked and toggle change mChecked only when the value differs, refresh the
 * drawable state to merge in the checked key, then call the optional listener.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

import ui.colorful.state.ColorStateKeys;
import ui.colorful.state.ColorfulBackground;
import ui.colorful.state.ColorfulStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ColorfulTextView extends AppCompatTextView implements ColorfulStyle, Checkable {

    public final ColorfulBackground helper;
    public boolean mChecked;
    public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;

    public ColorfulTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.helper = new ColorfulBackground(context);
        this.helper.loadAttributes(attributeSet);
        // Letter spacing is in ems and is set after super, so it overrides any spacing from XML.
        // At 0.05, text of 20 px size gets 1 px extra per character.
        this.setLetterSpacing(0.05F);
    }

    public ColorfulTextView(Context context) {
        this(context, null);
    }

    /**
     * The field comes first, then refreshDrawableState so that onCreateDrawableState reads the new
     * state, then the listener.
     */
    private final void setMChecked(boolean value) {
        this.mChecked = value;
        this.refreshDrawableState();
        this.onChecked(value);
    }

    /**
     * Lets callers push the helper's settings without waiting for a size change;
     * isBackgroundApplied for this view decides which helper method runs.
     */
    public final void attachBackground() {
        if (this.helper.isBackgroundApplied(this)) {
            this.helper.applyBackground(this);
        } else {
            this.helper.applyToView(this);
        }

    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    /**
     * Does nothing without a listener. Otherwise it passes this view and the new state and drops
     * the result.
     */
    public void onChecked(final boolean isChecked) {
        Function2<? super View, ? super Boolean, Unit> listener = this.onCheckedChangeListener;
        if (listener != null) {
            Unit result = listener.invoke(this, isChecked);
        }

    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // one extra slot for the checked state
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.mChecked) {
            // mergeDrawableStates writes past the last entry that super filled, and there is room
            // only because of the reserved slot.
            mergeDrawableStates(drawableState, ColorStateKeys.Companion.getCheckedState());
        }

        return drawableState;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs on each size change, including the first layout, so the helper gets the view at its
        // current size.
        this.helper.applyToView(this);
    }

    /**
     * The setters only store values in the helper and do not call applyToView, so a change reaches
     * the view at the next size change or attachBackground call.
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
        // The same value returns early. For example, while unchecked, setChecked(false) does
        // nothing and setChecked(true) runs setMChecked.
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
