package com.galtalix.platform.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device and application facts, and the one progress dialog that the SDK shows.
 */
public class AndroidUtils {
    private static AndroidUtils instance = new AndroidUtils();

    /**
     * The progress dialog on screen, or null.
     */
    public static ProgressDialog progressDialog;

    public static AndroidUtils instance() {
        return instance;
    }

    /**
     * The phone's device id where READ_PHONE_STATE allows it, else the ANDROID_ID; null when there
     * is neither.
     */
    public String fetchUdid(Activity activity) {
        String udid = null;
        if (activity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                udid = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                Log.e("AndroidUtils", "no device id: " + e.getMessage());
            }
        }
        if (StringUtils.isEmpty(udid)) {
            udid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return udid;
    }

    /**
     * The application's meta-data value under key, or null.
     */
    public String getMetaData(Activity activity, String key) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void closeProgress(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }
}
