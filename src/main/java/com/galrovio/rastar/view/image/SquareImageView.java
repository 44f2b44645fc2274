/*
 * An image view, with the pressable ripple foreground from its parent, that is always measured
 * square. The width spec is passed for both dimensions, so a 200 px width gives 200 × 200.
 */
package com.galrovio.rastar.view.image;

import android.content.Context;
import android.util.AttributeSet;

public final class SquareImageView extends PressableImageView {
    // Height follows the width spec so the view stays square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public SquareImageView(Context context) {
        // A null attribute set gives views built in code the same setup as inflated ones.
        this(context, null);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
