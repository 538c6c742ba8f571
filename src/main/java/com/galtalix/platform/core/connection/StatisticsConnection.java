package com.galtalix.platform.core.connection;

import android.app.Activity;

import com.galtalix.platform.core.user.RoleInfo;

/**
 * A statistics channel: it shares the id and sdkParams of PlatformConnection and gets the game's
 * role info.
 */
public class StatisticsConnection extends PlatformConnection {

    public interface ConnInitListener {
        void onSuccess();

        void onError(String error);
    }

    public void init(Activity activity, ConnInitListener listener) {
        listener.onSuccess();
    }

    public void onRoleInfoLoaded(RoleInfo roleInfo) {
    }

    public void setUserId(String user) {
    }
}
