package com.galtalix.platform.overseasfc;

import android.app.Activity;

/**
 * Keeps the own account's settings for its screens and server calls.
 */
public class FCCommonData {
    public static FCConfigInfo configInfo;

    public static void init(Activity activity, FCConfigInfo configInfo) {
        FCCommonData.configInfo = configInfo;
    }
}
