/*
 * Maps a rebound spring's current value onto a view's horizontal and vertical scale on every
 * update. Nothing happens when the spring comes to rest.
 */
package com.galrovio.rastar.adapter;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

import kotlin.jvm.internal.Intrinsics;

public final class SpringScaleListener extends SimpleSpringListener {

    public final View view;

    public SpringScaleListener(View view) {
        this.view = view;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        Intrinsics.checkNotNullParameter(spring, "spring");
        float scaleValue = (float) spring.getCurrentValue();
        // spring value 0..1 scales the view from 0.4 up to full size
        this.view.setScaleX(0.4f + (0.6f * scaleValue));
        this.view.setScaleY(0.4f + (0.6f * scaleValue));
    }

    @Override
    public void onSpringAtRest(Spring spring) {}
}
