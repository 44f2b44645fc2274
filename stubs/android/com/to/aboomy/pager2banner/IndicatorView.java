// Stand-in for pager2banner's IndicatorView, for running here: a row of dots (sizes in dp), the
// current page's dot in the selector colour.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int count, selected, color = Color.LTGRAY, selectorColor = Color.WHITE, style;
    private float radius = 3.5f * density, ratio = 1f, spacing = 10f * density;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView setIndicatorColor(int color) { this.color = color; invalidate(); return this; }

    public IndicatorView setIndicatorSelectorColor(int color) { selectorColor = color; invalidate(); return this; }

    /**
     * The style is stored but onDraw never reads it, so every style draws the same row of rounded
     * dots, unlike pager2banner, whose indicator styles change the drawn shape.
     */
    public IndicatorView setIndicatorStyle(int style) { this.style = style; return this; }

    public IndicatorView setIndicatorRadius(float dp) { radius = dp * density; requestLayout(); return this; }

    public IndicatorView setIndicatorRatio(float ratio) { this.ratio = ratio; requestLayout(); return this; }

    public IndicatorView setIndicatorSpacing(float dp) { spacing = dp * density; requestLayout(); return this; }

    @Override
    public void initIndicatorCount(int pagerCount) {
        count = pagerCount;
        selected = 0;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public View getView() { return this; }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.bottomMargin = (int) (10 * density);
        return p;
    }

    private float dotWidth() { return radius * 2 * ratio; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = (int) Math.ceil(count * dotWidth() + Math.max(0, count - 1) * spacing);
        setMeasuredDimension(resolveSize(w, widthSpec), resolveSize((int) Math.ceil(radius * 2), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectorColor : color);
            float left = i * (dotWidth() + spacing);
            canvas.drawRoundRect(left, 0, left + dotWidth(), radius * 2, radius, radius, paint);
        }
    }
}
