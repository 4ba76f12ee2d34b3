/*
 * Wrappers over the org.json getters that also accept a null object. Instead of throwing, they
 * hand back the caller's default.
 */
package com.talvonia.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads with a default for a missing key, a null value or a value of another type.
 */
public class JSONUtils {

    public static int getInt(JSONObject obj, String key, int defaultValue) {
        // isNull catches an explicit JSON null, which has() still reports as present. getInt still
        // coerces a numeric string such as "7", and truncates 7.9 to 7.
        if (obj == null || !obj.has(key) || obj.isNull(key)) return defaultValue;
        try {
            return obj.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static double getDouble(JSONObject obj, String key, double defaultValue) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) return defaultValue;
        try {
            return obj.getDouble(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getString(JSONObject obj, String key, String defaultValue) {
        // getString turns numbers, booleans and nested objects into their text, so the default is
        // returned only for a missing or null value.
        if (obj == null || !obj.has(key) || obj.isNull(key)) return defaultValue;
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONArray getJSONArray(JSONObject obj, String key, JSONArray defaultValue) {
        if (obj == null) return defaultValue;
        // optJSONArray gives null both for a missing key and for a value that is not an array, and
        // both cases get the default.
        JSONArray arr = obj.optJSONArray(key);
        return arr == null ? defaultValue : arr;
    }

    public static void put(JSONObject obj, String key, Object value) {
        try {
            // A JSONException, such as for a non-finite number, is only logged, and the key keeps
            // its earlier value.
            obj.put(key, value);
        } catch (JSONException e) {
            LogUtils.e("put " + key, e);
        }
    }
}
