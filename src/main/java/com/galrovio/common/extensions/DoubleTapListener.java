/*
 * Adapts gesture-detector tap events to two callbacks, running one on a confirmed single tap and
 * the other on a double tap, and reports every event as consumed.
 */
package com.galrovio.common.extensions;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public Function0<Unit> singleTap;
    public Function0<Unit> doubleTap;

    public DoubleTapListener(Function0<Unit> singleTap, Function0<Unit> doubleTap) {
        this.singleTap = singleTap;
        this.doubleTap = doubleTap;
        // Taps invoke these copies, so reassigning singleTap or doubleTap afterwards does not
        // change what runs.
        this.singleTapCallback = this.singleTap;
        this.doubleTapCallback = this.doubleTap;
    }

    public Function0<Unit> singleTapCallback;
    public Function0<Unit> doubleTapCallback;

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        doubleTapCallback.invoke();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        // Events inside a double-tap gesture are consumed without action.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        singleTapCallback.invoke();
        return true;
    }
}
