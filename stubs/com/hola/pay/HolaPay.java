/*
 * Stand-in for the Hola SDK's payment report: written to the log with the values it carries.
 */
package com.hola.pay;

import android.app.Activity;
import android.util.Log;

public class HolaPay {
    private static final String TAG = "HolaPay";

    public static void logPayment(Activity activity, String roleId, String purchaseJson, String signature) {
        Log.i(TAG, "logPayment " + roleId + " " + purchaseJson + " " + signature);
    }
}
