/*
 * A text view whose background is built by a ColorfulHelper and which also keeps a checked flag.
 * The constructor creates the helper and loads the XML attributes into it. Each setBackground*
 * call hands one style value to the helper, and onSizeChanged asks the helper to rebuild the
 * background for the new size. A checked change goes from setChecked or toggle to setMChecked,
 * which refreshes the drawable state so that onCreateDrawableState can add the checked state set,
 * and then tells the listener.
 */
package com.galrovio.rastar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import lib.core.app.view.colorful.ColorfulBackground;
import lib.core.app.view.colorful.ColorfulHelper;
import lib.core.app.view.colorful.ColorfulStates;

/**
 * @描述 可显示不同颜色状态背景与带水波纹效果的TextView
 */
public class ColorfulTextView extends AppCompatTextView implements ColorfulBackground, Checkable {
    /**
     * Holds every background style value; it is created and filled from the attributes inside the
     * constructor, so it is ready before any onSizeChanged call reaches it.
     */
    public final ColorfulHelper helper;
    /**
     * Called by onChecked with this view and the new state; when it is null, changes are not
     * reported.
     */
    public Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener;
    
    /**
     * Read by onCreateDrawableState; writing it directly skips the drawable refresh and the
     * listener, so changes should go through setChecked or toggle.
     */
    public boolean mChecked;
    
    public ColorfulTextView(Context context) {
        // Passes null attributes so both constructors share the same helper setup.
        this(context, null);
    }
    
    public ColorfulTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ColorfulHelper(context);
        helper.loadAttributes(attrs);
    }
    
    /**
     * The field must change before refreshDrawableState, because the refresh calls
     * onCreateDrawableState, which reads mChecked; the listener runs last so it sees the view
     * already in its new state.
     */
    private final void setMChecked(boolean value) {
        this.mChecked = value;
        refreshDrawableState();
        onChecked(value);
    }
    
    public final void attachBackground() {
        // Lets the helper choose between a full attach and only rebuilding the background it
        // already manages.
        if (helper.shouldAttach(this)) {
            helper.attach(this);
        } else {
            helper.updateBackground(this);
        }
    }
    
    @Override
    public boolean isChecked() {
        return mChecked;
    }
    
    /**
     * Overridable hook; a subclass that overrides it without calling super stops the listener from
     * being invoked.
     */
    public void onChecked(boolean checked) {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.invoke(this, checked);
        }
    }
    
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one slot more than the caller needs, which gives mergeDrawableStates room to
        // append the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, ColorfulStates.Companion.getCheckedStateSet());
        }
        return drawableState;
    }
    
    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the background through the helper once the view has its new width and height.
        helper.updateBackground(this);
    }
    
    public void setBackgroundCheckedColor(int value) {
        // Like the other setBackground* methods, this only passes the value to the helper; this
        // view triggers no redraw of its own here.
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
        // An equal value returns with no refresh and no listener call, so setting the same state
        // twice reports only once.
        if (value != mChecked) {
            setMChecked(value);
        }
    }
    
    public final void setOnCheckedChangeListener(Function2<? super View, ? super Boolean, Unit> onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    
    @Override
    public void toggle() {
        // The flipped value always differs from mChecked, so every toggle refreshes the state and
        // notifies the listener.
        setChecked(!mChecked);
    }
}
