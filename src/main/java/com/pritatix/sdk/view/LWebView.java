/*
 * Web view that limits scrolling. After each scroll change it forces the horizontal offset back to
 * 0, and resets the vertical offset too when both flags are off.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LWebView extends WebView {

    public boolean mVerticalScroll = true;
    public boolean mHorizontalScroll = false;

    public LWebView(Context context) {
        super(context);
    }

    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: a scroll to (120, 300) becomes (0, 0) with both flags off, and (0, 300)
        // otherwise.
        if (!mVerticalScroll && !mHorizontalScroll) {
            scrollTo(0, 0);
        } else {
            scrollTo(0, t);
        }
    }

    public void setCanScroll(boolean verticalScroll, boolean horizontalScroll) {
        mVerticalScroll = verticalScroll;
        mHorizontalScroll = horizontalScroll;
    }
}
