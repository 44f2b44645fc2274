/*
 * A settings row with an icon, title, summary and switch, inflated from a layout and filled from
 * XML attributes. Tapping anywhere on the row toggles the switch and then calls the listener given
 * to setOnClick. The switch itself is not clickable, so taps go through the row. getChecked and
 * setChecked read and write the switch directly.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrovio.common.R;
import com.galrovio.common.extensions.ViewExtKt;

import app.context.ContextUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchOfSettingsLayout extends ConstraintLayout {
    public final Switch switchView;
    public String titleText;
    public String summaryText;
    public int iconId;
    public int titleTextColor;
    public int summaryTextColor;
    /**
     * Holds only the initial value from XML and is not updated on toggles, so read the live state
     * through getChecked.
     */
    public boolean checked;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView summaryView;
    public SwitchOfSettingsLayout(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");

        Context ctx=getContext();

        // These theme colors are defaults that the XML attributes below can override.
        this.titleTextColor = ContextUtilsKt.getColorByAttrId(ctx, R.attr.textPrimaryColor);
        this.summaryTextColor = ContextUtilsKt.getColorByAttrId(ctx, R.attr.textHintPrimaryColor);

        ViewExtKt.inflate(this, R.layout.switch_of_settings_view, true);

        View view = this.findViewById(R.id.icon);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(id)");
        this.iconView = (ImageView)view;

        View view2 = this.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(view2, "findViewById(id)");

        this.titleView = (TextView)view2;

        View view3 = this.findViewById(R.id.summary);
        Intrinsics.checkNotNullExpressionValue(view3, "findViewById(id)");

        this.summaryView = (TextView)view3;

        View view4 = this.findViewById(R.id.switch_view);
        Intrinsics.checkNotNullExpressionValue(view4, "findViewById(id)");
        this.switchView =(Switch) view4;

        // With zero for both default style arguments, no default style is applied.
        TypedArray array = ctx.getTheme().obtainStyledAttributes(attributeSet, R.styleable.SwitchOfSettingsLayout, 0, 0);

        try {
            // getString returns null when the attribute is missing, so title and summary may be
            // set to null below.
            this.titleText = array.getString(R.styleable.SwitchOfSettingsLayout_switchTitleText);
            this.titleTextColor = array.getColor(R.styleable.SwitchOfSettingsLayout_switchTitleTextColor, this.titleTextColor);
            this.summaryText = array.getString(R.styleable.SwitchOfSettingsLayout_summaryText);
            this.summaryTextColor = array.getColor(R.styleable.SwitchOfSettingsLayout_summaryTextColor, this.summaryTextColor);
            this.checked = array.getBoolean(R.styleable.SwitchOfSettingsLayout_checked, this.checked);
            this.iconId = array.getResourceId(R.styleable.SwitchOfSettingsLayout_switchIcon, this.iconId);
        }finally {
            array.recycle();
        }

        this.iconView.setImageResource(this.iconId);
        this.titleView.setText(this.titleText);
        this.titleView.setTextColor(this.titleTextColor);
        this.summaryView.setText(this.summaryText);
        this.summaryView.setTextColor(this.summaryTextColor);
        this.switchView.setChecked(this.checked);

        // Calling setOnClickListener on this view later would replace this listener and stop the
        // toggling, so outside code should register through setOnClick.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View it) {
                // XOR with true negates, so the switch flips before the callback runs and the
                // callback sees the new state through getChecked.
                switchView.setChecked(switchView.isChecked()^true);
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(it);
                }
            }
        });

        // clicks are handled by the whole layout
        this.switchView.setClickable(false);
    }

    public final boolean getChecked() {
        return this.switchView.isChecked();
    }

    public final void setChecked(boolean check) {
        this.switchView.setChecked(check);
    }

    /**
     * Null until setOnClick is called; until then, taps only toggle.
     */
    public OnClickListener mOnClickListener;

    /**
     * Keeps one listener, and a later call replaces the earlier one. A null listener fails the
     * check.
     */
    public final void setOnClick( final OnClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "onClickListener");
        mOnClickListener = listener;
    }
}
