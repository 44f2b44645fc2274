package com.pritatix.sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame around every SDK panel. */
public class SupportGrayFrameLayout extends FrameLayout {
    public SupportGrayFrameLayout(Context context) {
        super(context);
    }
}
