/*
 * Keeps SDK strings in one private preferences file, shared by every caller that uses the same
 * key, and makes random identifiers.
 */
package com.qq.e.o.utils;

import android.content.Context;

import java.util.UUID;

/**
 * SDK 本地保存的值，按调用方给出的 key 存取
 */
public class Utils {
    private static final String PREFS = "hx_ad_sdk";

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getUuid() {
        // A random UUID with its four hyphens removed, so always 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
