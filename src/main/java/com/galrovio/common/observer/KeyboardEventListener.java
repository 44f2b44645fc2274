/*
 * Reports soft-keyboard visibility changes for an activity by watching layouts of the first child
 * of its content view. A one-shot listener records that child's height on the first layout. A
 * second listener, added on resume and removed on pause, compares that stored height with the
 * visible window frame on each layout. When the difference crosses the threshold either way, the
 * callback gets the new visibility and the measured height.
 */
package com.galrovio.common.observer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.context.DimensionUtils;

public final class KeyboardEventListener implements LifecycleObserver {
    public final AppCompatActivity activity;
    public final Function2<Boolean, Integer, Unit> callback;
    public int keyboardHeight;
    public int lastHeight;
    public final int minKeyboardHeight;
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    // The keyboard height is the content height minus the currently visible window frame height.
    public final boolean isKeyboardShown(int heightDiff) {
        // With no root child the rectangle stays empty, so the whole heightDiff counts as keyboard
        // height.
        Rect r = new Rect();
        View contentView = this.activity.findViewById(android.R.id.content);
        ViewGroup contentGroup = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
        View rootChild = null;
        if (contentGroup != null) {
            rootChild = contentGroup.getChildAt(0);
        }

        if (rootChild != null) {
            rootChild.getWindowVisibleDisplayFrame(r);
        }

        this.keyboardHeight = heightDiff - r.height();
        // For example, a stored height of 2000 with a 1300-pixel visible frame gives 700, shown if
        // the threshold is below 700.
        return this.keyboardHeight > this.minKeyboardHeight;
    }

    /**
     * Does nothing when the content view has no first child or no observer, so registration can
     * silently skip.
     */
    public final void addLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        View contentView = this.activity.findViewById(android.R.id.content);
        ViewGroup contentGroup = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
        View rootChild = null;
        if (contentGroup != null) {
            rootChild = contentGroup.getChildAt(0);
        }

        if (rootChild != null) {
            ViewTreeObserver observer = rootChild.getViewTreeObserver();
            if (observer != null) {
                observer.addOnGlobalLayoutListener(listener);
            }
        }
    }

    public final void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        View contentView = this.activity.findViewById(android.R.id.content);
        ViewGroup contentGroup = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
        View rootChild = null;
        if (contentGroup != null) {
            rootChild = contentGroup.getChildAt(0);
        }

        if (rootChild != null) {
            ViewTreeObserver observer = rootChild.getViewTreeObserver();
            if (observer != null) {
                observer.removeOnGlobalLayoutListener(listener);
            }
        }
    }

    /**
     * Registered on resume and removed on pause, so layouts are not watched while the activity is
     * paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onLifecycleOnResume() {
        this.addLayoutListener(this.globalLayoutListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onLifecyclePause() {
        this.removeLayoutListener(this.globalLayoutListener);
    }

    public KeyboardEventListener(AppCompatActivity activity, Function2<? super Boolean, ? super Integer, Unit> callback) {
        super();
        this.activity = activity;
        this.callback = (Function2<Boolean, Integer, Unit>) callback;
        // A height gap at or below this threshold is not treated as an open keyboard.
        this.minKeyboardHeight = DimensionUtils.dipToPx(this.activity, 100);
        this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so the first callback comes when the keyboard is first seen open.
            private boolean keyboardShown;

            @Override
            public void onGlobalLayout() {
                // lastHeight stays 0 until the one-shot listener runs, leaving the difference at
                // zero or below, under any positive threshold.
                boolean isShown = isKeyboardShown(lastHeight);
                if (isShown != this.keyboardShown) {
                    // Fires only on a change, so repeated layouts with the keyboard open invoke
                    // the callback once.
                    KeyboardEventListener.this.callback.invoke(isShown, keyboardHeight);
                    this.keyboardShown = isShown;
                }

            }
        };
        this.addLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes this run once, so lastHeight keeps the first
                // layout's height.
                removeLayoutListener(this);
                View contentView = KeyboardEventListener.this.activity.findViewById(android.R.id.content);
                ViewGroup contentGroup = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
                View rootChild = null;
                if (contentGroup != null) {
                    rootChild = contentGroup.getChildAt(0);
                }

                lastHeight = rootChild != null ? rootChild.getHeight() : 0;
            }
        });
        // Ties the two lifecycle methods to the activity's resume and pause events.
        this.activity.getLifecycle().addObserver((LifecycleObserver) this);
    }
}
