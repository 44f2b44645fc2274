package com.galrovio.rastar.adapter;

import android.view.View;

import h.h.a.d;
import h.h.a.e;

import l.o.c.i_2;

/**
 * Maps the spring value to the view's scale on both axes, so it grows evenly.
 */
public final class SpringScaleListener extends d {

    public final View view;

    public SpringScaleListener(View view) {
        this.view = view;
    }

    @Override
    public void b(e spring) {
        i_2.b(spring, "spring");
        // For example, 0.5 gives a scale of 0.7, and values above 1 scale the view past full size.
        float scaleValue = (float) spring.b();
        // spring value 0..1 scales the view from 0.4 up to full size
        this.view.setScaleX(0.4f + (0.6f * scaleValue));
        this.view.setScaleY(0.4f + (0.6f * scaleValue));
    }

    @Override
    public void a(e spring) {}
}
