/*
 * Kotlin property delegate that maps a property to one StorageManager key. Reads return the stored
 * object or defaultValue. Writing null removes the key instead of storing it.
 */
package app.storage;

import com.galrovio.common.storage.StorageManager;

import kotlin.Unit;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class StorageProperty<T> implements ReadWriteProperty<Object, T> {

    public final String key;

    public final T defaultValue;

    public StorageProperty(String key, T defVal) {
        super();
        this.key = key;
        this.defaultValue = defVal;
    }

    @Override
    public T getValue(Object thisRef, KProperty<?> property) {
        // defaultValue is passed along on every read, so StorageManager decides when to fall back
        // to it.
        return StorageManager.instance.getObject(this.key, this.defaultValue);
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, T value) {
        // A non-null value is stored and the method returns. Only null reaches the remove call
        // below.
        if (value != null) {
            StorageManager.instance.putObject(this.key, value);
            if (value != null) {
                return;
            }
        }
        StorageManager.instance.remove(this.key);
        Unit unit = Unit.INSTANCE;
    }
}
