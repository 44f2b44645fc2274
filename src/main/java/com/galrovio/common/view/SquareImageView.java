/*
 * An image view forced to be square by measuring its height with the same spec as its width.
 */
package com.galrovio.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SquareImageView extends AppCompatImageView{
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a width of EXACTLY 200 px yields 200 px height whatever the declared height
        // is.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument constructor: bit 2 nulls attrs and bit 4 zeroes defStyleAttr.
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context) {
        this(context, null, 0);
    }
}
