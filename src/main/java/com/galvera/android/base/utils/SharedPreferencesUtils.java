/*
 * Reads and writes preferences by key. The runtime type of the value on set, or of the default on
 * get, picks which typed SharedPreferences call is used.
 */
package com.galvera.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvera.android.base.BaseQDCApplication;

/**
 * Typed values in a SharedPreferences file; the two-argument forms use the app's default file.
 */
public class SharedPreferencesUtils {
    private static final String DEFAULT_SP = "qdc_sp";

    public static void set(String key, Object value) {
        set(DEFAULT_SP, key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return get(DEFAULT_SP, key, defaultValue);
    }

    public static void set(String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(spName).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double included, is stored as its toString text and reads back as a
            // String; a null value removes the key, since SharedPreferences treats a null string
            // that way.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply queues the write to disk, so this call returns before the value is saved; reads in
        // this process see the new value at once.
        editor.apply();
    }

    public static Object get(String spName, String key, Object defaultValue) {
        SharedPreferences sp = sp(spName);
        // The default must match the stored type: an Integer saved under a key that is read with a
        // Long default makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    private static SharedPreferences sp(String spName) {
        return BaseQDCApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
