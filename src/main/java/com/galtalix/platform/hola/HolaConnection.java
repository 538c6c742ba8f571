/*
 * Forwards game events to the Hola analytics, login and payment SDKs. init reads two SDK params
 * into the static game key and channel id, starts HolaAnalysis with them and keeps its open id.
 * Later calls depend on those statics, so init has to run first. onRoleInfoLoaded chooses a login
 * report from the platform prefix of the session user id. logPayment reports a purchase on a
 * background thread, and logLoginSuccess logs the "_T05" event under the game key.
 */
package com.galtalix.platform.hola;

import android.app.Activity;
import android.util.Log;

import com.galtalix.platform.core.connection.StatisticsConnection;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.hola.account.HolaLogin;
import com.hola.pay.HolaPay;
import com.hola.sdk.HolaAnalysis;

import java.util.HashMap;

public class HolaConnection extends StatisticsConnection {
    public static final String TAG = "HolaConnection";

    private String userId;
    private String roleId;
    /**
     * Public and static; init fills it from HolaAnalysis after the SDK has started.
     */
    public static String openID;

    private static String gameKey;
    private static String channelId;

    private Activity mCurrActivity;
    /**
     * OverseasFCConnection calls logLoginSuccess through this field, and that method reads only
     * the static game key and the activity it is given.
     */
    public static HolaConnection instance;

    @Override
    public void init(Activity activity, ConnInitListener listener) {
        try {
            mCurrActivity = activity;
            instance = new HolaConnection();

            setId(107);
            // params[0] is the game key and params[1] the channel id. A shorter array throws into
            // the catch block, which reports onError instead of onSuccess.
            String[] params = getSdkParams(2);
            gameKey = params[0];
            channelId = params[1];
            HolaAnalysis.init(activity, gameKey, channelId);
            openID = HolaAnalysis.getOpenId();
            listener.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(TAG + " init with exception :" + e.getMessage());
        }
    }

    @Override
    public void onRoleInfoLoaded(RoleInfo roleInfo) {
        // Only data types "1" and "2" cause a report; every other type is ignored.
        if ("1".equals(roleInfo.getDataType()) || "2".equals(roleInfo.getDataType())) {
            roleId = roleInfo.getRoleId();
            // The platform id is the text before the first "@" in the session user id, so "16@abc"
            // gives 16. A non-numeric prefix throws NumberFormatException out of this method.
            int platID = Integer.parseInt(UserSession.instance().getUserId().split("@")[0]);
            if (roleId != null) {
                Log.e(TAG, "ready to hola log");
                // Ids 0 and 30 report a guest login, and 16 reports a Facebook login with the SDK
                // user id and token. Id 17 logs the "_T05" event with id and token parameters
                // instead of calling HolaLogin. Any other id reports nothing.
                switch (platID) {
                    case 0:
                        Log.e(TAG, "guest log");
                        guestLoginSuccess(mCurrActivity, roleId);
                        break;
                    case 16:
                        Log.e(TAG, "facebook log");
                        facebookLoginSuccess(mCurrActivity, roleId, UserSession.instance().getSdkUserId(), UserSession.instance().getSdkAccessToken());
                        break;
                    case 17:
                        Log.e(TAG, "google log");
                        HashMap<String, String> additionalParameters = new HashMap<String, String>();
                        additionalParameters.put("id", UserSession.instance().getSdkUserId());
                        additionalParameters.put("token", UserSession.instance().getSdkAccessToken());
                        HolaAnalysis.log(mCurrActivity, gameKey + "_T05", additionalParameters);
                        break;
                    case 30:
                        Log.e(TAG, "guest log");
                        guestLoginSuccess(mCurrActivity, roleId);
                        break;
                }
            }


        }
    }


    @Override
    public void setUserId(String user) {
        userId = user;
    }

    public void logPayment(Activity activity, final String iabPurchaseOriginalJson, final String iabPurchaseSignature) {
        Log.e(TAG, "HolaConnection logPayment Thread step 1");
        // The activity is stored in the field, and the thread reads that field when it runs; the
        // role id is also read from the session only at that point.
        mCurrActivity = activity;
        new Thread(new Runnable() {
            public void run() {
                Log.e(TAG, "HolaConnection logPayment Thread has started");
                HolaPay.logPayment(mCurrActivity, UserSession.instance().getRoleInfo().getRoleId(), iabPurchaseOriginalJson, iabPurchaseSignature);
            }
        }).start();
    }

    public void logLoginSuccess(Activity activity) {
        // This is the same "_T05" event name used by the platform 17 branch above, but here it is
        // sent with no extra parameters.
        HolaAnalysis.log(activity, gameKey + "_T05");
    }

    public void guestLoginSuccess(Activity activity, String platformID) {
        HolaLogin.guestLogin(activity, platformID);
    }

    public void facebookLoginSuccess(Activity activity, String platformID, String sdkUserId, String sdkAccessToken) {
        HolaLogin.facebookLogin(activity, platformID, sdkUserId, sdkAccessToken);

    }

}
