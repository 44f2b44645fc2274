/*
 * Shows a label and a value as two text views inflated from a layout resource into this layout,
 * whose background and checkable behavior come from the superclass. The name, the value and
 * whether the name is bold can be set from XML attributes at construction and changed later
 * through the setters. An int value is turned into text by a shared formatting helper before
 * display.
 */
package com.galrovio.common.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrovio.common.R;
import com.galrovio.common.extensions.ExtensionsKt;

public final class AttrLayout extends ColorfulConstraintLayout {

    public final TextView attrName;
    public final TextView attrValue;


    public AttrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the inflater returns this layout itself, so the lookups search
        // its newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.attr_item, this, true);
        this.attrName = view.findViewById(R.id.skill_name);
        this.attrValue = view.findViewById(R.id.skill_value);
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            TypedArray attributesSet = theme.obtainStyledAttributes(attrs, R.styleable.AttrLayout, 0, 0);
            if (attributesSet != null) {
                try {
                    attrName.setText(attributesSet.getString(R.styleable.AttrLayout_name));
                    attrValue.setText(attributesSet.getString(R.styleable.AttrLayout_value));
                    // A missing attribute defaults to false, which gives the regular typeface.
                    setNameBold(attributesSet.getBoolean(R.styleable.AttrLayout_name_bold, false));
                } finally {
                    // Recycled in finally, so the typed array is released even if applying a value
                    // throws.
                    attributesSet.recycle();
                }
            }
        }
    }


    public final void setName(CharSequence name) {
        attrName.setText(name);
    }

    public final void setValue(CharSequence value) {
        attrValue.setText(value);
    }

    public final void setNameBold(boolean bold) {
        attrName.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public final void setValue(int value) {
        attrValue.setText(ExtensionsKt.formatCount(value));
    }

}
