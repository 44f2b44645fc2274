// Stand-in for pager2banner's Banner, for running here: a ViewPager2 over the given adapter that
// pages on by itself every 3 s while auto-play is on (and no finger is down), with an indicator.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

public class Banner extends RelativeLayout {
    private final ViewPager2 pager;
    private Indicator indicator;
    private boolean autoPlay = true;
    private final Runnable next = new Runnable() {
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
            // At the last page the next index wraps to 0 and the pager moves back to the first
            // page, unlike pager2banner's Banner, which pads its adapter with extra side pages so
            // auto-play keeps moving forward.
            if (count > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            startTurning();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(-1, -1));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
            }
        });
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        startTurning();
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        return setIndicator(indicator, true);
    }

    /** attachToRoot: put the indicator's view into this banner (else it is laid out elsewhere). */
    public Banner setIndicator(Indicator indicator, boolean attachToRoot) {
        if (this.indicator != null && this.indicator.getView().getParent() == this) removeView(this.indicator.getView());
        this.indicator = indicator;
        if (attachToRoot) addView(indicator.getView(), indicator.getParams());
        if (pager.getAdapter() != null) indicator.initIndicatorCount(pager.getAdapter().getItemCount());
        return this;
    }

    /** tlWidth: how much of the neighbour pages shows; itemMargin: the gap between pages (px). */
    public Banner setPageMargin(int tlWidth, int itemMargin) {
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        rv.setPadding(tlWidth + itemMargin, 0, tlWidth + itemMargin, 0);
        rv.setClipToPadding(false);
        pager.setPageTransformer(new MarginPageTransformer(itemMargin));
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter adapter) {
        pager.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (indicator != null) indicator.initIndicatorCount(adapter.getItemCount());
            }
        });
        if (indicator != null) indicator.initIndicatorCount(adapter.getItemCount());
        startTurning();
        return this;
    }

    private void startTurning() {
        removeCallbacks(next);
        if (autoPlay && isAttachedToWindow()) postDelayed(next, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int a = ev.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) removeCallbacks(next);
        else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) startTurning();
        return super.dispatchTouchEvent(ev);
    }
}
