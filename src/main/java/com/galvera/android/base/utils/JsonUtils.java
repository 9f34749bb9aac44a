/*
 * JSON text conversion: the Gson helpers use GsonUtils' settings, and stringToJson uses org.json.
 */
package com.galvera.android.base.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        // A new Gson is built on every call, so numbers in Object or Map values follow
        // GsonUtils.NUMBERS.
        return GsonUtils.buildGson().fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GsonUtils.buildGson().toJson(object);
    }

    public static JSONObject stringToJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
