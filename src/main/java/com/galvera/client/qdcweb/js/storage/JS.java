package com.galvera.client.qdcweb.js.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvera.android.base.BaseQDCApplication;

public class JS {

    /**
     * The pages' storage, shared with the native code that writes keys for them. Kept in the
     * SharedPreferences file "js_storage", so it persists across pages and starts.
     */
    public static class SPHelper {

        public static void set(String key, Object value) {
            store().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
        }

        public static Object get(String key, Object defaultValue) {
            String value = store().getString(key, null);
            return value == null ? defaultValue : value;
        }

        public static void remove(String key) {
            store().edit().remove(key).apply();
        }

        public static void clear() {
            store().edit().clear().apply();
        }

        private static SharedPreferences store() {
            return BaseQDCApplication.getContext().getSharedPreferences("js_storage", Context.MODE_PRIVATE);
        }
    }
}
