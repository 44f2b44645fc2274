/*
 * A plain view that draws a state-dependent background through a ColorfulHelper and can be
 * checked. The constructor creates the helper and loads the XML attributes. The setBackground*
 * methods hand style values to the helper, and a size change makes the helper rebuild the
 * background. setChecked and toggle go through setMChecked, which updates the flag, refreshes the
 * drawable state so that onCreateDrawableState merges in the checked state set, and then calls the
 * listener.
 */
package com.galrovio.rastar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import lib.core.app.view.colorful.ColorfulBackground;
import lib.core.app.view.colorful.ColorfulHelper;
import lib.core.app.view.colorful.ColorfulStates;

/**
 * @描述 可显示不同颜色状态背景与带水波纹效果的View
 */
public class ColorfulView extends View implements Checkable, ColorfulBackground {
    /**
     * Owns all background style values; it is filled from the XML attributes in the constructor.
     */
    public final ColorfulHelper helper;
    
    /**
     * Receives this view and the new checked value; null disables notification.
     */
    public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;
    
    /**
     * Source of the checked state for onCreateDrawableState; assigning it directly bypasses the
     * refresh and the listener.
     */
    public boolean mChecked;
    
    public ColorfulView(Context context) {
        this(context, null);
    }
    
    public ColorfulView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ColorfulHelper(context);
        helper.loadAttributes(attrs);
    }
    
    /**
     * The flag is set before refreshDrawableState because the refresh reads it, and the listener
     * comes last so it observes the finished state.
     */
    private final void setMChecked(boolean value) {
        this.mChecked = value;
        refreshDrawableState();
        onChecked(value);
    }
    
    @Override
    public boolean isChecked() {
        return mChecked;
    }
    
    /**
     * Subclasses that override this without calling super stop the listener from being called.
     */
    public void onChecked(boolean checked) {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.invoke(this, checked);
        }
    }
    
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged into the returned array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, ColorfulStates.Companion.getCheckedStateSet());
        }
        return drawableState;
    }
    
    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The helper rebuilds the background against the new dimensions after the parent has
        // recorded them.
        helper.updateBackground(this);
    }
    
    public void setBackgroundCheckedColor(int value) {
        // Each of these setters only stores the value in the helper and asks nothing of the view
        // itself.
        helper.setCheckedColor(value);
    }
    
    public void setBackgroundCheckedStrokeColor(int value) {
        helper.setCheckedStrokeColor(value);
    }
    
    public void setBackgroundCheckedStrokeWidth(int value) {
        helper.setCheckedStrokeWidth(value);
    }
    
    @Override
    public void setBackgroundColor(int value) {
        helper.setColor(value);
    }
    
    public void setBackgroundDisabledColor(int value) {
        helper.setDisabledColor(value);
    }
    
    public void setBackgroundDisabledStrokeColor(int value) {
        helper.setDisabledStrokeColor(value);
    }
    
    public void setBackgroundDisabledStrokeWidth(int value) {
        helper.setDisabledStrokeWidth(value);
    }
    
    public void setBackgroundLeftBottomCorner(int value) {
        helper.setLeftBottomCorner(value);
    }
    
    public void setBackgroundLeftTopCorner(int value) {
        helper.setLeftTopCorner(value);
    }
    
    public void setBackgroundPressedColor(int value) {
        helper.setPressedColor(value);
    }
    
    public void setBackgroundPressedStrokeColor(int value) {
        helper.setPressedStrokeColor(value);
    }
    
    public void setBackgroundPressedStrokeWidth(int value) {
        helper.setPressedStrokeWidth(value);
    }
    
    public void setBackgroundRightBottomCorner(int value) {
        helper.setRightBottomCorner(value);
    }
    
    public void setBackgroundRightTopCorner(int value) {
        helper.setRightTopCorner(value);
    }
    
    public void setBackgroundRippleColor(int value) {
        helper.setRippleColor(value);
    }
    
    public void setBackgroundRippleEnable(boolean value) {
        helper.setRippleEnable(value);
    }
    
    public void setBackgroundRoundCorner(int value) {
        helper.setRoundCorner(value);
    }
    
    public void setBackgroundStrokeColor(int value) {
        helper.setStrokeColor(value);
    }
    
    public void setBackgroundStrokeWidth(int value) {
        helper.setStrokeWidth(value);
    }
    
    @Override
    public void setChecked(boolean value) {
        // Repeating the current state returns early, so the listener fires only on real changes.
        if (value == mChecked) return;
        setMChecked(value);
    }
    
    
    public final void setOnCheckedChangeListener(Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    
    @Override
    public void toggle() {
        // Always a real change, so it always refreshes the drawable state and notifies.
        setChecked(!mChecked);
    }
}
