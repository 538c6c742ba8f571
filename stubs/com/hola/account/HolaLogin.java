/*
 * Stand-in for the Hola SDK's login reports: each is written to the log with the values it carries.
 */
package com.hola.account;

import android.app.Activity;
import android.util.Log;

public class HolaLogin {
    private static final String TAG = "HolaLogin";

    public static void guestLogin(Activity activity, String platformID) {
        Log.i(TAG, "guestLogin " + platformID);
    }

    public static void facebookLogin(Activity activity, String platformID, String sdkUserId, String sdkAccessToken) {
        Log.i(TAG, "facebookLogin " + platformID + " " + sdkUserId + " " + sdkAccessToken);
    }
}
