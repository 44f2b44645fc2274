/*
 * Runs the initializer immediately, at construction, and keeps the result only through a
 * WeakReference. getValue has the Kotlin property-delegate shape and returns null once the object
 * has been garbage collected.
 */
package app.format;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public final class LazyWeakReference<T> {
    public WeakReference<T> referent;

    public LazyWeakReference(Function0<? extends T> initializer) {
        this.referent = new WeakReference<>(initializer.invoke());
    }

    public final T getValue(Object thisRef, KProperty<?> property) {
        return this.referent.get();
    }
}
