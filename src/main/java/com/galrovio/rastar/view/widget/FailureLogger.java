package com.galrovio.rastar.view.widget;

import com.airbnb.lottie.LottieListener;

import app.common.util.log.AppLogger;

/**
 * It holds no state, so one shared instance can serve every view that registers it.
 */
public final class FailureLogger<T> implements LottieListener<Throwable> {
    public static final FailureLogger instance = new FailureLogger();

    @Override
    public final void onResult(Throwable th) {
        AppLogger logger = AppLogger.INSTANCE;
        // The failure is only logged and never rethrown.
        AppLogger.log(logger, "on failure: " + th + " ", null, 2, null);
    }
}
