/*
 * Parses JSON into a given class through one shared Gson; callers cast the returned Object.
 */
package com.lordator.base.utils;

import com.google.gson.Gson;

/**
 * 把接口返回的 JSON 转成实体，字段名即 JSON 键名。
 */
public class ObjectAnalyzer {

    private static final Gson gson = new Gson();

    public static Object toObject(String json, Class<?> clazz) {
        return gson.fromJson(json, clazz);
    }
}
