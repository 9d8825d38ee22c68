package com.meituan.epassport.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson to and from JSON.
 */
public class JsonUtils2 {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
