/*
 * Builds the game's platform connections from class names in the config that CommonData loads,
 * then routes each game call to one of them. init must run first, because it loads the config and
 * fills the three connection fields and the connections list. Account calls go to
 * accountConnection, pay goes to payConnection, and role info goes to UserSession and then
 * statisticsConnection. Every life-cycle call goes to each created connection in creation order:
 * statistics, account, pay. If two keys name the same class, create makes two separate instances,
 * and both get the life-cycle calls.
 */
package com.galtalix.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.connection.StatisticsConnection;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the game calls: init builds the connections that the config names; the account calls go to
 * the account connection, pay to the pay connection, the role to the statistics connection and the
 * activity's life cycle to all of them.
 */
public class FCManager {
    private static final String TAG = "FCManager";

    /**
     * Set by init from the game's argument; this class only stores it.
     */
    public static int screenOrientation;

    /**
     * Null when the config has no statistics key; setRoleInfo and init check for that.
     */
    private static StatisticsConnection statisticsConnection;
    private static PlatformConnection accountConnection;
    /**
     * Null when the config has no pay key; init checks for that before init, but pay does not.
     */
    private static PlatformConnection payConnection;
    /**
     * Every connection that create made, in creation order, so the life-cycle methods reach each
     * of them once.
     */
    private static List<PlatformConnection> connections = new ArrayList<PlatformConnection>();

    /**
     * Reads the config and inits the statistics, account and pay connections in that order;
     * callback gets the account connection's answer, or onError when init throws.
     */
    public static void init(Activity activity, int screenOrientation, final PlatformConnection.ConnInitCallback callback) {
        FCManager.screenOrientation = screenOrientation;
        try {
            CommonData.init(activity);
            // A new list on each init, so connections from an earlier init no longer get
            // life-cycle calls.
            connections = new ArrayList<PlatformConnection>();
            // create adds the instance to connections before this cast, so a class that is not a
            // StatisticsConnection is already in the list when the ClassCastException goes to the
            // catch below.
            statisticsConnection = (StatisticsConnection) create(CommonData.KEY_STATISTICS_CONNECTION);
            accountConnection = create(CommonData.KEY_ACCOUNT_CONNECTION);
            payConnection = create(CommonData.KEY_PAY_CONNECTION);
            if (statisticsConnection != null) {
                statisticsConnection.init(activity, new StatisticsConnection.ConnInitListener() {
                    public void onSuccess() {
                        Log.i(TAG, "statistics connection init success");
                    }

                    public void onError(String error) {
                        Log.e(TAG, "statistics connection init failed: " + error);
                    }
                });
            }
            // The game's own callback goes here, so the game learns the init result from the
            // account connection alone; statistics and pay results are only logged.
            accountConnection.init(activity, callback);
            if (payConnection != null) {
                payConnection.init(activity, new PlatformConnection.ConnInitCallback() {
                    public void onSuccess() {
                        Log.i(TAG, "pay connection init success");
                    }

                    public void onError(String error) {
                        Log.e(TAG, "pay connection init failed: " + error);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("init with exception : " + e);
        }
    }

    /**
     * Reads the class name under key and instantiates it by reflection, which needs a public
     * no-argument constructor. Surrounding spaces are trimmed, so "com.a.B " loads com.a.B.
     * Returns null when the key is absent and adds nothing then.
     */
    private static PlatformConnection create(String key) throws Exception {
        String className = CommonData.configProps.getProperty(key);
        if (className == null) {
            return null;
        }
        PlatformConnection connection = (PlatformConnection) Class.forName(className.trim()).newInstance();
        connections.add(connection);
        return connection;
    }

    public static void login(Activity activity) {
        accountConnection.login(activity);
    }

    public static void logout(Activity activity) {
        accountConnection.logout(activity);
    }

    public static void autologin(Activity activity) {
        accountConnection.autologin(activity);
    }

    public static void share(Activity activity, FCShareInfo fcShareInfo) {
        accountConnection.share(activity, fcShareInfo);
    }

    public static void memberCenter(Activity activity) {
        accountConnection.memberCenter(activity);
    }

    public static boolean hasLogout() {
        return accountConnection.hasLogout();
    }

    public static boolean hasMemberCenter() {
        return accountConnection.hasMemberCenter();
    }

    public static void pay(Activity activity, PayInfo payInfo) {
        payConnection.pay(activity, payInfo);
    }

    /**
     * The session is updated before statistics is told, so a statistics connection that reads
     * UserSession sees the new role.
     */
    public static void setRoleInfo(RoleInfo roleInfo) {
        UserSession.instance().setRoleInfo(roleInfo);
        if (statisticsConnection != null) {
            statisticsConnection.onRoleInfoLoaded(roleInfo);
        }
    }

    /**
     * Order follows connections: statistics, account, pay, as far as each exists.
     */
    public static void onStart(Activity activity) {
        for (PlatformConnection connection : connections) connection.onStart(activity);
    }

    public static void onResume(Activity activity) {
        for (PlatformConnection connection : connections) connection.onResume(activity);
    }

    public static void onPause(Activity activity) {
        for (PlatformConnection connection : connections) connection.onPause(activity);
    }

    public static void onStop(Activity activity) {
        for (PlatformConnection connection : connections) connection.onStop(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (PlatformConnection connection : connections) connection.onActivityResult(activity, requestCode, resultCode, data);
    }
}
