/*
 * Implements KeyValueStore on MMKV's default instance by mapping each supported value type to the
 * matching typed MMKV read or write. Reads choose the decoder from the runtime type of the default
 * value, which is also returned when the key is absent. Writes choose from the type of the value
 * itself. Any other type throws IllegalAccessException instead of being stored.
 */
package com.galrovio.common.storage

import android.os.Parcelable
import app.storage.KeyValueStore
import com.tencent.mmkv.MMKV

class MMKVImpl : KeyValueStore {
    /**
     * Opened lazily on first access, so MMKV must already be initialized before the first read or
     * write.
     */
    private val storage by lazy { MMKV.defaultMMKV() }
    override fun <T> getObject(key: String, defaultValue: T): T {
        // The default's exact type picks the branch: getObject("n", 0L) reads through getLong,
        // while a plain 0 goes through getInt. Callers must pass a default of the same type that
        // was written.
        return (if (defaultValue is Long) {
            storage.getLong(key, defaultValue)
        } else if (defaultValue is String) {
            // A null result is turned into an empty string, so a String default never yields null.
            val result = storage.getString(key, defaultValue)
            (if (result == null) "" else result)
        } else if (defaultValue is Int) {
            storage.getInt(key, defaultValue)
        } else if (defaultValue is Boolean) {
            storage.getBoolean(key, defaultValue)
        } else if (defaultValue is Float) {
            storage.getFloat(key, defaultValue)
        } else if (defaultValue is Double) {
            storage.decodeDouble(key, defaultValue)
        } else if (defaultValue is ByteArray) {
            storage.decodeBytes(key, defaultValue)
        } else {
            throw IllegalAccessException("This type can be saved into Storage")
        }) as T
    }

    override fun putObject(key: String, value: Any): Boolean {
        return if (value is Long) {
            storage.encode(key, value)
        } else if (value is String) {
            storage.encode(key, value)
        } else if (value is Int) {
            storage.encode(key, value)
        } else if (value is Boolean) {
            storage.encode(key, value)
        } else if (value is Float) {
            storage.encode(key, value)
        } else if (value is Double) {
            storage.encode(key, value)
        } else if (value is ByteArray) {
            storage.encode(key, value)
        } else if (value is Parcelable) {
            // Parcelables can be written here, but getObject has no Parcelable branch, so they are
            // read back only through getParcelable.
            storage.encode(key, value)
        } else {
            throw IllegalAccessException("This type can be saved into Storage")
        }
    }

    override fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>, parcelable: T?): T =
        storage.decodeParcelable(key, clazz, parcelable)

    override fun remove(key: String?) {
        // A null key clears every entry in the default MMKV instance, not a single key.
        if (key == null) storage.clearAll() else storage.removeValueForKey(key)
    }

    override fun contains(key: String): Boolean = storage.containsKey(key)
}
