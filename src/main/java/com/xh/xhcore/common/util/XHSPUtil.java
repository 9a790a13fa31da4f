/*
 * Stores and reads settings in one private SharedPreferences file, choosing the typed put or get
 * from the runtime type of the value or of the default. A value saved by put reads back correctly
 * only when get is given a default of the same boxed type; otherwise the typed SharedPreferences
 * getter throws ClassCastException. Writes go through apply, so they reach disk asynchronously but
 * are visible to reads at once.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.common.util.Utils;

/**
 * Key-value settings in the app's SharedPreferences. Values are stored by their type
 * (Boolean, Integer, Long, Float, String; anything else as its text).
 */
public class XHSPUtil {

    private static final String PREFS = "xh_sp";

    private static SharedPreferences sp() {
        return Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Null and any other type, such as Double, land here and are stored as text. Null
            // becomes the string "null", and a Double can only be read back as a String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** The stored value, read with the type of defaultValue; defaultValue when absent. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = sp();
        // A missing key returns the caller's default untouched, null included, before any typed
        // read happens.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // Any other default reads the key as a String. With a Double default the unchecked
            // cast hands back a String, so a ClassCastException surfaces where the caller uses the
            // result.
            value = sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
        }
        return (T) value;
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
