package com.galtalix.platform.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static JSONObject build(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * The int under key, or 0 when it is missing or no number.
     */
    public static int getInt(JSONObject obj, String key) {
        return obj.optInt(key);
    }

    /**
     * The value under key as text, or "" when it is missing.
     */
    public static String getString(JSONObject obj, String key) {
        return obj.optString(key);
    }

    public static void put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
