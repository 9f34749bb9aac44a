package com.galvera.android.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class GsonUtils {

    /**
     * Numbers read into Object or Map values keep their kind: a whole number becomes an Integer,
     * or a Long when it does not fit, and any other number a Double.
     */
    public static final ToNumberStrategy NUMBERS = new ToNumberStrategy() {
        @Override
        public Number readNumber(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                long value = Long.parseLong(text);
                return value == (int) value ? (Number) (int) value : (Number) value;
            } catch (NumberFormatException e) {
                return Double.parseDouble(text);
            }
        }
    };

    public static Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(NUMBERS).create();
    }
}
