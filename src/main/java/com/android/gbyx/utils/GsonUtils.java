package com.android.gbyx.utils;

import com.google.gson.GsonBuilder;

public class GsonUtils {

    /**
     * JSON that keeps null fields, so a stored object reads back with the same keys.
     */
    public static String toJsonWtihNullField(Object object) {
        return new GsonBuilder().serializeNulls().create().toJson(object);
    }
}
