/*
 * Stand-in for the Hola analytics SDK's client: init keeps the game key and channel and makes the
 * open id; each event is written to the log with the values it carries, where the SDK would send it.
 */
package com.hola.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class HolaAnalysis {
    private static final String TAG = "HolaAnalysis";
    private static String gameKey;
    private static String channelId;
    private static String openId;

    public static void init(Activity activity, String gameKey, String channelId) {
        HolaAnalysis.gameKey = gameKey;
        HolaAnalysis.channelId = channelId;
        openId = UUID.nameUUIDFromBytes((gameKey + "/" + activity.getPackageName()).getBytes()).toString();
        Log.i(TAG, "init gameKey=" + gameKey + " channelId=" + channelId + " openId=" + openId);
    }

    public static String getOpenId() {
        return openId;
    }

    public static void log(Activity activity, String event) {
        Log.i(TAG, "log " + event + " gameKey=" + gameKey + " channelId=" + channelId);
    }

    public static void log(Activity activity, String event, Map<String, String> params) {
        Log.i(TAG, "log " + event + " " + params + " gameKey=" + gameKey + " channelId=" + channelId);
    }
}
