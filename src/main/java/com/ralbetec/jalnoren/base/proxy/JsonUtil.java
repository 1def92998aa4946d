package com.ralbetec.jalnoren.base.proxy;

import com.google.gson.Gson;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object any) {
        return GSON.toJson(any);
    }

    /**
     * The parsed value, or null for JSON that does not parse.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
