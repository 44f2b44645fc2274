/*
 * Stand-in for Tencent MMKV (com.tencent.mmkv), for running here: the served MMKV stores through a
 * native library that loads on Android devices only, not on the JVM host (Robolectric). This one keeps
 * the same key-value store in the app's SharedPreferences, with the members the app calls.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) { this.prefs = prefs; }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        defaultInstance = null;
        // The path is only reported and nothing is created there; the data goes to the
        // shared-preferences file opened in defaultMMKV, so MMKV files already on a device are not
        // read.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
            defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        }
        return defaultInstance;
    }

    // MMKV keeps integers as varints, so a value stored as one integer type reads as another.
    public long getLong(String key, long def) { Object v = prefs.getAll().get(key); return v instanceof Number ? ((Number) v).longValue() : def; }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public int getInt(String key, int def) { Object v = prefs.getAll().get(key); return v instanceof Number ? ((Number) v).intValue() : def; }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public float getFloat(String key, float def) { return prefs.getFloat(key, def); }

    public double decodeDouble(String key, double def) {
        return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0)) : def;
    }

    public byte[] decodeBytes(String key, byte[] def) {
        String s = prefs.getString(key, null);
        return s == null ? def : Base64.decode(s, Base64.NO_WRAP);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> clazz, T def) {
        byte[] bytes = decodeBytes(key, null);
        if (bytes == null) return def;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            T value = parcel.readParcelable(clazz.getClassLoader());
            return value == null ? def : value;
        } finally {
            parcel.recycle();
        }
    }

    public boolean encode(String key, long value) { return prefs.edit().putLong(key, value).commit(); }
    public boolean encode(String key, String value) { return prefs.edit().putString(key, value).commit(); }
    public boolean encode(String key, int value) { return prefs.edit().putInt(key, value).commit(); }
    public boolean encode(String key, boolean value) { return prefs.edit().putBoolean(key, value).commit(); }
    public boolean encode(String key, float value) { return prefs.edit().putFloat(key, value).commit(); }
    public boolean encode(String key, double value) { return encode(key, Double.doubleToRawLongBits(value)); }
    public boolean encode(String key, byte[] value) { return encode(key, Base64.encodeToString(value, Base64.NO_WRAP)); }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            return encode(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public void clearAll() { prefs.edit().clear().commit(); }
    public void removeValueForKey(String key) { prefs.edit().remove(key).commit(); }
    public boolean containsKey(String key) { return prefs.contains(key); }
}
