/*
 * Base for each channel that FCManager creates: every method has a do-nothing or default body, and
 * a channel overrides what it supports. The id selects the config line sdkParams.<id>, which
 * getSdkParams splits. loginVerify runs the server check on its own thread, stores the answer in
 * the UserSession singleton, and then calls back on the UI thread, so handlers can read the
 * session.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.web.ServiceException;
import com.galtalix.platform.core.web.WebApiImpl;

import org.json.JSONObject;

/**
 * A channel that FCManager runs: its id picks its line sdkParams.&lt;id&gt; in the config, and
 * loginVerify checks a channel's sign-in with the game's server.
 */
public class PlatformConnection {
    /**
     * Starts at 0, so before setId getSdkParams reads sdkParams.0.
     */
    private int id;

    public interface ConnInitCallback {
        void onSuccess();

        void onError(String error);
    }

    public interface LoginVerifyCallback {
        void onSuccess(LoginInfo loginInfo);

        void onError(String error);

        void onCancle();
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The values of sdkParams.&lt;id&gt;, split at commas: at most n, fewer when the line is short.
     */
    public String[] getSdkParams(int n) {
        // split keeps the rest of the line in the last element. For example, "a,b,c,d" with n = 2
        // gives ["a", "b,c,d"]. With n of 0 or less there is no limit, and n = 0 drops trailing
        // empty values.
        String line = CommonData.configProps.getProperty("sdkParams." + id);
        return line == null ? new String[0] : line.split(",", n);
    }

    /**
     * The default succeeds at once, on the caller's thread, before init returns.
     */
    public void init(Activity activity, ConnInitCallback callback) {
        callback.onSuccess();
    }

    /**
     * Verifies the sign-in with the game's server off the UI thread; the answer is kept in
     * UserSession and handed to the callback on the UI thread.
     */
    public void loginVerify(final Activity activity, final String appId, final String uid, final String accessToken,
                            final String username, final String nickname, final int channelId, final String ext,
                            final LoginVerifyCallback callback) {
        // A new thread, because the server call blocks; nothing here limits concurrent calls.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // getJSONObject throws when the answer has no "data" object, which sends the
                    // flow to the error branch.
                    JSONObject data = WebApiImpl.instance().loginVerify(appId, uid, accessToken, ext, channelId).getJSONObject("data");
                    UserSession session = UserSession.instance();
                    // A missing userId or ext becomes "" through JSONUtils.getString, not null.
                    session.setUserId(JSONUtils.getString(data, "userId"));
                    session.setSdkUserId(uid);
                    session.setSdkAccessToken(accessToken);
                    session.setExt(JSONUtils.getString(data, "ext"));
                    // The token goes only into LoginInfo; the session does not keep it.
                    final LoginInfo loginInfo = new LoginInfo(session.getUserId(), JSONUtils.getString(data, "token"),
                            session.getExt(), username);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onSuccess(loginInfo);
                        }
                    });
                } catch (final Exception e) {
                    // e.getMessage() can be null, and the callback then gets null as the error.
                    Log.e("PlatformConnection", "loginVerify failed: " + e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public void login(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    /**
     * By default autologin is an ordinary login.
     */
    public void autologin(Activity activity) {
        login(activity);
    }

    public void bind(Activity activity) {
    }

    public void share(Activity activity, FCShareInfo fcShareInfo) {
    }

    public void pay(Activity activity, PayInfo payInfo) {
    }

    public boolean hasLogout() {
        return false;
    }

    public boolean hasMemberCenter() {
        return false;
    }

    public void memberCenter(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
