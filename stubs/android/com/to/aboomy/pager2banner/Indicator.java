// Stand-in for pager2banner's Indicator, for running here: what a Banner tells its page indicator.
package com.to.aboomy.pager2banner;

import android.view.View;
import android.widget.RelativeLayout;

public interface Indicator {
    void initIndicatorCount(int pagerCount);

    void onPageSelected(int position);

    View getView();

    RelativeLayout.LayoutParams getParams();
}
