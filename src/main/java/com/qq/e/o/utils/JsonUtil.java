/*
 * Gson-based JSON conversion through one shared instance, which the parse methods use for objects
 * and arrays.
 */
package com.qq.e.o.utils;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * JSON 工具，解析失败返回 null
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Any parse exception is logged and becomes null, so callers must check for null rather than
     * catch an exception.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            ILog.p(e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String json, Class<T> clazz) {
        // An empty array supplies the array class: GameInfo.class gives GameInfo[].class, so the
        // JSON array parses straight into a typed array, or null on failure.
        return (T[]) parseObject(json, Array.newInstance(clazz, 0).getClass());
    }
}
