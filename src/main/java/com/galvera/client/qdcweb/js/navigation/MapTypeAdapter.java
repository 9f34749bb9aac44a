/*
 * A Gson type adapter that routes any value through its own Gson instance, so params read from or
 * written to a page keep HTML characters such as < and = unescaped.
 */
package com.galvera.client.qdcweb.js.navigation;

import com.galvera.android.base.utils.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes page params as plain JSON, with whole numbers kept whole (86, not 86.0).
 */
public class MapTypeAdapter extends TypeAdapter<Object> {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(GsonUtils.NUMBERS).create();

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        gson.toJson(value, Object.class, out);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // JSON objects come back as maps and arrays as lists.
        return gson.fromJson(in, Object.class);
    }
}
