package com.pritatix.sdk.callback;

/** One-shot result callback used across the SDK. */
public interface Callable<T> {
    void call(T t);
}
