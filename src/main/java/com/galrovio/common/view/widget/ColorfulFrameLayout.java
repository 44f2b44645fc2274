/*
 * Makes a FrameLayout that can be checked and whose background settings are kept by a
 * ColorfulBackground helper. The constructor hands the helper the XML attributes. Every
 * setBackground... method forwards its value to the helper, and onSizeChanged passes the view back
 * to it. Check state lives in mChecked: setChecked and toggle change it only when the value
 * differs, then refresh the drawable state and invoke the optional listener.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import ui.colorful.state.ColorStateKeys;
import ui.colorful.state.ColorfulBackground;
import ui.colorful.state.ColorfulStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ColorfulFrameLayout extends FrameLayout implements Checkable, ColorfulStyle {

   public final ColorfulBackground helper;
   /**
    * Public, so assigning it directly skips the drawable refresh and the listener call that
    * setChecked performs.
    */
   public boolean mChecked;
   public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;

    public ColorfulFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.helper = new ColorfulBackground(context);
        this.helper.loadAttributes(attributeSet);
    }

    public ColorfulFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * The field is set first so that onCreateDrawableState, reached through refreshDrawableState,
     * sees the new value. The listener runs last, after the drawables already reflect it.
     */
    private final void setMChecked(boolean value) {
        this.mChecked = value;
        this.refreshDrawableState();
        this.onChecked(value);
    }


    /**
     * The cast is unchecked; generic types are erased, so it never fails at run time.
     */
    public final Function2<View, Boolean, Unit> getOnCheckedChangeListener() {
        return (Function2<View, Boolean, Unit>) this.onCheckedChangeListener;
    }

    @Override
    public boolean isChecked() {
        return this.mChecked;
    }

    /**
     * Calls the listener, if one is set, with this view and the new state; its Unit result is
     * discarded.
     */
    public void onChecked(final boolean isChecked) {
        Function2<? super View, ? super Boolean, Unit> listener = this.onCheckedChangeListener;
        Unit result = listener != null ? listener.invoke(this, isChecked) : null;
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // one extra slot for the checked state
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.mChecked) {
            // mergeDrawableStates writes into the unused trailing slots of the array from super,
            // so the checked key fits only because of the room reserved above.
            mergeDrawableStates(drawableState, ColorStateKeys.Companion.getCheckedState());
        }

        return drawableState;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs on each size change, including the first layout where the old size is 0, and hands
        // the view to the helper again.
        this.helper.applyToView(this);
    }

    /**
     * None of the setBackground... setters call applyToView, so in this class the view is handed
     * to the helper again only on the next size change.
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
        // Repeating the current value does nothing. For example, while unchecked,
        // setChecked(false) returns at once, but setChecked(true) runs setMChecked.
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
