/*
 * Runs the overseas platform's own login screen alongside Google and Facebook connections that are
 * held in static fields. init sets up the local config, then Google, then Facebook, and only then
 * reads this connection's URL params and sets isInit, which login checks before it opens the login
 * activity. A local login is verified through loginVerify, and the bound platform ids that come
 * back clear the bind flags and may open a Facebook bind dialog. After that the login is reported
 * to Hola and LoginEvent. Public static flags (isLogined, isLogining, loginMethod, the bind flags)
 * carry state that logout and memberCenter read and reset. Lifecycle and share calls go to the
 * Facebook connection.
 */
package com.galtalix.platform.overseasfc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.fb.FacebookConnection;
import com.galtalix.platform.google.GoogleConnection;
import com.galtalix.platform.hola.HolaConnection;
import com.galtalix.platform.overseasfc.activity.OverseasFCContainerActivity;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;
import com.galtalix.platform.overseasfc.dialog.OverseasFCFBBindDialog;
import com.galtalix.platform.overseasfc.event.FCLoginEvent;
import com.galtalix.platform.overseasfc.utils.AndroidUtils;
import com.galtalix.platform.overseasfc.utils.PreferenceUtils;
import com.galtalix.platform.overseasfc.utils.RUtils;
import com.galtalix.platform.overseasfc.utils.StringUtils;

public class OverseasFCConnection extends PlatformConnection {
    public static final String TAG = "OverseasFCConnection";
    /**
     * fcInit fills appId and appKey. appId is passed again to loginVerify after a local login.
     */
    private static String appId;
    private static String appKey;
    private static FCConfigInfo configInfo;
    /**
     * This is set only after a complete init, and the login callbacks and fbBind use it rather
     * than their own activity argument.
     */
    public static Activity mCurrActivity;
    public static String URL;
    public static String FanPage_URL;
    public static FacebookConnection facebookconnection = new FacebookConnection();
    public static GoogleConnection googleconnection = new GoogleConnection();
    public static boolean isLogined = false;
    public static boolean isLogining = false;
    //是否允许绑定Google
    public static boolean bindGoogleable = true;
    //是否允许绑定Facebook
    public static boolean bindFacebookable = true;
    public static boolean firstdeny = true;
    public static boolean readytologin = false;

    /**
     * These flags are static, so the error text in init can show which of the three setups reached
     * success.
     */
    private static boolean fcisInit = false;
    private static boolean goisInit = false;
    private static boolean fbisInit = false;

    private static boolean isInit = false;
    //the way used for Login
    public static String loginMethod = "";

    /***
     * 横屏
     */
    public static final int FC_SCREEN_ORIENTATION_LANDSCAPE = 0;
    /***
     * 竖屏
     */
    public static final int FC_SCREEN_ORIENTATION_PORTRAIT = 1;

    @Override
    public void init(Activity activity, ConnInitCallback callback) {
        try {
            // The checks short-circuit: Google init runs only if fcInit succeeded, and Facebook
            // init only if both earlier ones did. The error text lists all three flags so the
            // failing one can be seen.
            if (!fcInit(activity) || !googleInit(activity) || !fbInit(activity)) {
                callback.onError("init error : {fc:" + fcisInit + "google:" + goisInit + "facebook:" + fbisInit +"}");
            } else {
                // fcInit switched the id to 0, so it is set again before reading this connection's
                // params. params[0] is URL and params[1] is FanPage_URL. An exception here is only
                // printed and the callback is never called.
                setId(30);
                String[] params = getSdkParams(2);
                URL = params[0];
                FanPage_URL = params[1];
                isInit = true;
                mCurrActivity = activity;
                callback.onSuccess();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads appId and appKey as params[0] and params[1] under id 0. An empty value returns false
     * before the SDK helpers are set up, and an exception leaves fcisInit as it was.
     */
    private boolean fcInit(Activity activity) {
        try {
            setId(0);
            String[] params = getSdkParams(2);
            appId = params[0];
            appKey = params[1];
            configInfo = new FCConfigInfo();
            configInfo.setAppId(appId);
            configInfo.setAppKey(appKey);
            // FCManager.screenOrientation 0 maps to the landscape constant 0, and any other value
            // maps to portrait 1.
            configInfo.setScreenOrientation(FCManager.screenOrientation == 0 ? OverseasFCConnection.FC_SCREEN_ORIENTATION_LANDSCAPE : OverseasFCConnection.FC_SCREEN_ORIENTATION_PORTRAIT);

            if (CommonData.debug) {
                configInfo.setDebug(true);
            }

            if (StringUtils.isEmpty(configInfo.getAppId()) || StringUtils.isEmpty(configInfo.getAppKey())) {
                return false;
            }

            FCCommonData.init(activity, configInfo);
            PreferenceUtils.instance(activity);
            // RUtils gets the app's resource class name, for example "com.example.game.R" for
            // package "com.example.game".
            RUtils.init(activity.getPackageName() + ".R");
            fcisInit = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fcisInit;
    }

    /**
     * Returns goisInit as it stands when googleconnection.init returns, so it is true only if
     * onSuccess has already run by then; onError leaves the flag unchanged.
     */
    private boolean googleInit(final Activity activity) {
        googleconnection.init(activity, new ConnInitCallback() {
            public void onSuccess() {
                Log.e(TAG, "GoogleConnection init success+++++++++++++++++++++++++");
                goisInit = true;
            }

            public void onError(String error) {
                Log.e(TAG, "GoogleConnection init failed+++++++++++++++++++++++++");
            }
        });
        return goisInit;
    }

    /**
     * Works the same way as googleInit, but for the Facebook connection and fbisInit.
     */
    private boolean fbInit(final Activity activity) {
        facebookconnection.init(activity, new ConnInitCallback() {
            public void onSuccess() {
                Log.e(TAG, "FacebookConnection init success+++++++++++++++++++++++++");
                fbisInit = true;
            }

            public void onError(String error) {
                Log.e(TAG, "FacebookConnection init failed+++++++++++++++++++++++++");
            }
        });
        return fbisInit;
    }

    public void login(final Activity activity) {

        try {
            // The guards run in order: not initialised, already logged in (locally or through the
            // current Facebook or Google method), then a login in progress. Each one reports an
            // error and returns without opening the login screen.
            if (!isInit) {
                LoginEvent.onLoginError("Call init first.");
                return;
            } else if (isLogined || (loginMethod == "facebook" && facebookconnection.isLogined) || (loginMethod == "google" && GoogleConnection.isLogined)) {
                LoginEvent.onLoginError("isLogined.");
                return;
            } else if (isLogining) {
                LoginEvent.onLoginError("isLogining.");
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The listener is registered before the login activity starts, and that
                        // work runs on the UI thread because it starts an activity.
                        FCLoginEvent.setListener(new FCLoginEvent.LoginEventListener() {
                            public void onSuccess(String fcUserId, String sessionId, String userName) {
                                isLogined = true;
                                loginMethod = "local";
                                loginVerify(mCurrActivity, appId, fcUserId, sessionId, userName, "", 0, "", new LoginVerifyCallback() {
                                    public void onSuccess(LoginInfo loginInfo) {
                                        // ext holds comma-separated bound platform ids. For
                                        // "16,17" both bind flags are cleared, for "16" only
                                        // Facebook is cleared, and an ext of exactly "170" also
                                        // clears Google.
                                        String bindPlatID = loginInfo.getExt();
                                        if (!StringUtils.isEmpty(bindPlatID)) {
                                            String[] platIDList = bindPlatID.split(",");
                                            for (int i = 0; i < platIDList.length; i++) {
                                                Log.e(TAG, "-------------------------" + platIDList[i]);
                                                if (platIDList[i].equals("16")) {
                                                    bindFacebookable = false;
                                                } else if (platIDList[i].equals("17") || bindPlatID.equals("170")) {
                                                        bindGoogleable = false;
                                                    }
                                            }
                                        }
                                        // If Facebook is still bindable, the bind dialog is posted
                                        // to the UI thread; login success is reported straight
                                        // after, without waiting for the user's choice.
                                        if (bindFacebookable)
                                            fbBind();

                                        isLogining = false;
                                        isLogined = true;
                                        // HolaConnection.instance must already be set by its init,
                                        // or this call throws inside the verify callback.
                                        HolaConnection.instance.logLoginSuccess(mCurrActivity);
                                        LoginEvent.onLoginSuccess(loginInfo);
                                    }

                                    // A failed or cancelled verify resets both login flags, so
                                    // login can be called again.
                                    public void onError(String error) {
                                        isLogining = false;
                                        isLogined = false;
                                        LoginEvent.onLoginError(error);
                                    }

                                    public void onCancle() {
                                        isLogining = false;
                                        isLogined = false;
                                        LoginEvent.onLoginCancle();
                                    }
                                });
                            }

                            public void onCancle() {
                                isLogining = false;
                                LoginEvent.onLoginCancle();
                            }

                            public void onError(String error) {
                                isLogining = false;
                                LoginEvent.onLoginError(error);
                            }
                        });
                        Intent intent = new Intent(mCurrActivity, OverseasFCLoginActivity.class);
                        mCurrActivity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        LoginEvent.onLoginError("login with exception.");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Google and Facebook logouts are delegated to their connections. A local logout reports
     * success directly and clears isLogined. loginMethod is emptied in every branch, while
     * isLogined is cleared only in the local branch.
     */
    public void logout(Activity activity) {
        if (loginMethod == "google")
            googleconnection.logout(activity);
        else if (loginMethod == "facebook")
                facebookconnection.logout(activity);
            else if (loginMethod == "local") {
                    LogoutEvent.onLogoutSuccess();
                    isLogined = false;
                } else
                    Log.e(TAG, "has not login");

        loginMethod = "";
    }

    public boolean hasLogout() {
        return true;
    }

    public void autologin(Activity activity) {
        super.autologin(activity);
    }

    public boolean hasMemberCenter() {
        return true;
    }

    public void share(Activity activity, FCShareInfo shareInfo) {
        Log.d(TAG, "ready to share");
        facebookconnection.share(activity, shareInfo);
    }

    /**
     * The bind flags are only ever cleared here, never set back to true. They are cleared first
     * from the login method, then from the session ext list and the user id prefix. For example,
     * user id "17@x" with ext "16" clears both.
     */
    public void memberCenter(Activity activity) {

        //根据登录方式和已绑定的平台，标记不可再绑定的平台
        if (loginMethod == "facebook") {
            bindFacebookable = false;
        } else if (loginMethod == "google") {
                bindGoogleable = false;
            }
        String bindPlatID = UserSession.instance().getExt();
        String platID = UserSession.instance().getUserId().split("@")[0];
        // An empty ext splits into one empty entry, so the loop still runs once and the user id
        // prefix checks still apply.
        String[] platIDList = bindPlatID.split(",");
        for (int i = 0; i < platIDList.length; i++) {
            Log.e(TAG, "-------------------------" + platIDList[i]);
            if (platIDList[i].equals("16") || platID.equals("16"))
                bindFacebookable = false;
            if (platIDList[i].equals("17") || bindPlatID.equals("170") || platID.equals("17"))
                bindGoogleable = false;

        }

        Intent intent = new Intent(activity, OverseasFCContainerActivity.class);
        activity.startActivity(intent);
    }

    public void onResume(Activity activity) {
        facebookconnection.onResume(activity);
    }

    public void onPause(Activity activity) {
        facebookconnection.onPause(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        facebookconnection.onActivityResult(activity, requestCode, resultCode, data);
    }


    /**
     * The listener is added to BindEvent before the dialog is shown, so it is already registered
     * when the choice comes back. A successful bind clears bindFacebookable, so later logins and
     * memberCenter stop offering Facebook.
     */
    private void fbBind() {
        Log.e(TAG, "start to bind FB");
        BindEvent.add(new BindEvent.BindListener() {
            public void onBindSuccess(String userId) {
                bindFacebookable = false;
                String msg = "綁定的FB賬號成功";
                AndroidUtils.showToast(mCurrActivity, msg, Toast.LENGTH_SHORT);
                Log.i(TAG, msg + userId);
            }

            public void onBindError(String error) {
                String msg = "您好，您申請綁定的FB賬號已經登錄過遊戲，綁定失敗！";
                AndroidUtils.showToast(mCurrActivity, msg, Toast.LENGTH_SHORT);
                Log.i(TAG, error);
            }


            public void onBindCancle() {
                Log.i(TAG, "cancel");
            }
        });

        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    OverseasFCFBBindDialog.Builder builder = new OverseasFCFBBindDialog.Builder(mCurrActivity);
                    // Confirming dismisses the dialog and starts the Facebook bind. Declining
                    // reports a cancel through BindEvent instead.
                    builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            facebookconnection.bind(mCurrActivity);
                        }
                    });
                    builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            BindEvent.onBindCancle();
                        }
                    });
                    builder.create().show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
    }


}
