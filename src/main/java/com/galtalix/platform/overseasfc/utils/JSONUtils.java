package com.galtalix.platform.overseasfc.utils;

import org.json.JSONObject;

/**
 * The core's JSONUtils under this package's name, with nested objects.
 */
public class JSONUtils extends com.galtalix.platform.core.utils.JSONUtils {

    /**
     * The object under key, or null.
     */
    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return obj.optJSONObject(key);
    }
}
