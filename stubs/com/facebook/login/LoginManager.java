/*
 * Stand-in for the Facebook SDK's sign-in: it starts the sign-in screen for result, as the SDK does,
 * and reads the account from that result's extras (user_id, access_token, app_id, name, and friends
 * as a JSON array); RESULT_CANCELED is a cancel, a result without a token an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String SIGN_IN_ACTION = "com.facebook.login.SIGN_IN";
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("access_token") == null) {
                    callback.onError(new FacebookAuthorizationException("The sign-in returned no access token"));
                } else {
                    AccessToken token;
                    try {
                        String friends = data.getStringExtra("friends");
                        token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("app_id"),
                                data.getStringExtra("user_id"), data.getStringExtra("name"),
                                friends == null ? null : new JSONArray(friends));
                    } catch (JSONException e) {
                        callback.onError(new FacebookAuthorizationException(e.getMessage()));
                        return;
                    }
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts an implicit intent for SIGN_IN_ACTION; the SDK starts its own FacebookActivity
        // instead.
        Intent intent = new Intent(SIGN_IN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        // Only the token is cleared; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
