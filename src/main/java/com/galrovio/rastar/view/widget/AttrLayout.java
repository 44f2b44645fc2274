/*
 * Shows a label and a value as two text views inflated into this layout. Initial text, label
 * boldness and both text colors come from the AttrLayout styleable attributes in XML and are read
 * once in the constructor. Afterwards the setters change the text or the label typeface directly.
 */
package com.galrovio.rastar.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrovio.rastar.R;

import kotlin.jvm.internal.Intrinsics;

public final class AttrLayout extends com.galrovio.common.view.widget.ColorfulConstraintLayout {
    public final TextView attrName;
    public final TextView attrValue;

    public AttrLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // findViewById calls below can reach them; the casts assume both are TextViews.
        LayoutInflater.from(context).inflate(R.layout.attr_select_layout, this, true);
        View labelView = findViewById(R.id.attr_label);
        Intrinsics.checkExpressionValueIsNotNull(labelView, "findViewById(id)");
        this.attrName = (TextView) labelView;
        View valueView = findViewById(R.id.attr_value);
        Intrinsics.checkExpressionValueIsNotNull(valueView, "findViewById(id)");
        this.attrValue = (TextView) valueView;
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            // Attributes are read by styleable index: 0 label text, 1 bold flag defaulting to
            // true, 2 label color, 3 value text, 4 value color; missing colors fall back to the
            // major and minor text colors.
            TypedArray typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.AttrLayout, 0, 0);
            if (typedArray != null) {
                try {
                    this.attrName.setText(typedArray.getString(0));
                    this.attrValue.setText(typedArray.getString(3));
                    setNameBold(typedArray.getBoolean(1, true));
                    this.attrName.setTextColor(typedArray.getColor(2, ContextCompat.getColor(context, R.color.colorTextMajor)));
                    this.attrValue.setTextColor(typedArray.getColor(4, ContextCompat.getColor(context, R.color.colorTextMinor)));
                } finally {
                    // Recycling in finally returns the TypedArray even if one of the setters above
                    // throws.
                    typedArray.recycle();
                }
            }
        }
    }

    public final void setName(CharSequence name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        this.attrName.setText(name);
    }

    /**
     * Bold uses the default bold typeface; false restores the plain default, dropping any other
     * typeface set on the label.
     */
    public final void setNameBold(boolean bold) {
        this.attrName.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public final void setValue(CharSequence value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        this.attrValue.setText(value);
    }

    /**
     * Integer values are shown as decimal text, e.g. 42 becomes "42".
     */
    public final void setValue(int value) {
        this.attrValue.setText(String.valueOf(value));
    }
}
