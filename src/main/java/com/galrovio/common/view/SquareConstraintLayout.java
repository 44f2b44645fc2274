/*
 * A ConstraintLayout that makes its height follow its width by passing the width measure spec for
 * both dimensions.
 */
package com.galrovio.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SquareConstraintLayout extends ConstraintLayout {
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reusing widthMeasureSpec as the height spec measures a square, so EXACTLY 300 px wide
        // gives 300 px tall and the declared height has no effect.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public SquareConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument constructor: mask bit 2 replaces attrs with null and bit 4
        // resets defStyleAttr to 0.
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SquareConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * XML inflation uses this constructor; 0 means no default style attribute.
     */
    public SquareConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareConstraintLayout(Context context) {
        this(context, null, 0);
    }
}
