/*
 * Adapts a Kotlin function to a lifecycle Observer. Each change is passed straight to the
 * callback, and a null result from the callback throws.
 */
package app.ui.bind;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 观察者
 *
 *
 */
public final class CallbackObserver implements Observer {

    /**
     * 回调
     */
    public final Function1 callback;

    public CallbackObserver(Function1 function) {
        this.callback = function;
    }

    @Override
    public final void onChanged(final Object it) {
        Intrinsics.checkNotNullExpressionValue(callback.invoke(it), "invoke(...)");
    }
}
