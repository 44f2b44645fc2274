/*
 * A text view that draws a straight line across its whole width at half height. Its color and
 * width come from the strikeColor and strikeWidth attributes, with defaults of rastar_red and
 * DimensionUtils.dipToPx(context, 2). The paint is built once in the constructor. On the first
 * measure, the view adds that same helper amount to its left and right padding, once only.
 */
package com.galrovio.common.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galrovio.common.R;

import app.context.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint({"CustomViewStyleable"})
public final class StrikeThroughTextView extends AppCompatTextView {
    public int strikeColor;
    public float strikeWidth;
    public boolean addPadding;
    public Paint linePaint;

    public StrikeThroughTextView(Context context, AttributeSet attributeSet) {

        super(context,attributeSet);

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");

            // Defaults are set first so the getColor and getDimension calls below fall back to
            // them when an attribute is absent.
            this.strikeColor = ContextCompat.getColor(context, R.color.rastar_red);

            Context context1=getContext();
            Intrinsics.areEqual(context1,"context");
            this.strikeWidth = (float)DimensionUtils.dipToPx(context1, 2);

            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(attributeSet, R.styleable.StrikeThrough_TextView);
                if (a == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                this.strikeColor = a.getColor(R.styleable.StrikeThrough_TextView_strikeColor, this.strikeColor);
                this.strikeWidth = a.getDimension(R.styleable.StrikeThrough_TextView_strikeWidth, this.strikeWidth);
            }finally {
                if (a != null) {
                    a.recycle();
                }
            }

            // The paint copies the resolved values once, so later writes to strikeColor or
            // strikeWidth do not reach it.
            linePaint = new Paint();
            linePaint.setColor(strikeColor);
            linePaint.setStrokeWidth(strikeWidth);

    }
    @Override
    public void onDraw(Canvas canvas) {

       Intrinsics.checkNotNullParameter(canvas,"canvas");

        super.onDraw(canvas);
        // The line runs from x 0 to the full width, across the padding, at half the height: a view
        // 40 px tall gets it at y 20.
        canvas.drawLine(0F, this.getHeight() / 2.0F, (float)this.getWidth(), this.getHeight() / 2.0F,this.linePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The flag makes this run once, because setPadding asks for another layout and each pass
        // would otherwise add more padding. Example: if dipToPx returns 4, left padding 8 becomes
        // 12. This pass itself still measured with the old padding.
        if(!this.addPadding){
            int paddingLeft = this.getPaddingLeft();

            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");

            int left = paddingLeft + DimensionUtils.dipToPx(context, 2);
            int top = this.getPaddingTop();
            int right = this.getPaddingRight();

            Context context1 = this.getContext();
            Intrinsics.areEqual(context1,"context");
            this.setPadding(left,top,right + DimensionUtils.dipToPx(context1, 2),this.getPaddingBottom());
            this.addPadding = true;
        }

    }
}
