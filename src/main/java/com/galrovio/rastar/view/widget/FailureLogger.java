/*
 * Lottie failure listener that writes each received throwable to the debug log through Slog, using
 * one shared instance.
 */
package com.galrovio.rastar.view.widget;

import com.airbnb.lottie.LottieListener;

import com.galrovio.common.utils.Slog;

public final class FailureLogger<T> implements LottieListener<Throwable> {
    public static final FailureLogger instance = new FailureLogger();

    @Override
    public final void onResult(Throwable th) {
        Slog.debug("on failure: " + th + " ");
    }
}
