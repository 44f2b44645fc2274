/*
 * A generic interface for an enum-like type that exposes one value of type T through getValue.
 */
package com.pritatix.sdk.constant.base;

public interface BaseEnum<T> {
    T getValue();
}
