/*
 * Exposes one app-wide KeyValueStore that forwards every call to a lazily created MMKVImpl, with
 * get and put as shorter aliases for getObject and putObject.
 */
package com.galrovio.common.storage

import android.content.Context
import android.os.Parcelable
import app.storage.KeyValueStore
import com.tencent.mmkv.MMKV

object StorageManager : KeyValueStore {
    private val storage: KeyValueStore by lazy { MMKVImpl() }
    @JvmField val instance: StorageManager = this
    fun <T> get(key: String, defaultValue: T): T = getObject(key, defaultValue)
    fun put(key: String, value: Any): Boolean = putObject(key, value)
    fun init(context: Context) {
        // Has to run before the first read or write, because MMKVImpl opens MMKV's default
        // instance on first access and that needs MMKV initialized.
        MMKV.initialize(context)
    }

    override fun putObject(key: String, value: Any): Boolean {
        return storage.putObject(key, value)
    }

    override fun <T> getObject(key: String, defaultValue: T): T {
        return storage.getObject(key, defaultValue)
    }

    override fun contains(key: String): Boolean {
        return storage.contains(key)
    }

    override fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>, parcelable: T?): T {
        return storage.getParcelable(key, clazz, parcelable)
    }

    override fun remove(key: String?) {
        storage.remove(key)
    }

}
