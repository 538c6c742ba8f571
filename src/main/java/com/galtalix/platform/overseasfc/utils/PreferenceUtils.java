/*
 * Lazily creates one shared wrapper around the private preferences file fc_preferences.
 */
package com.galtalix.platform.overseasfc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The own account's preferences.
 */
public class PreferenceUtils {
    private static PreferenceUtils instance;
    private final SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("fc_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first at the same time still build only one
     * instance; later calls ignore their context argument.
     */
    public static synchronized PreferenceUtils instance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the singleton never
            // holds on to an activity that has closed.
            instance = new PreferenceUtils(context.getApplicationContext());
        }
        return instance;
    }
}
