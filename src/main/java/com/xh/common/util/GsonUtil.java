package com.xh.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON with Gson. A text that does not parse gives null.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Class<T> clazz, String json) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** For generic types, e.g. new TypeToken<List<X>>(){}.getType(). */
    public static Object fromJson(Type type, String json) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }
}
