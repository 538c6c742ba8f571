/*
 * Short-lived activity that runs the Facebook login flow, passes the result to the LoginCallback
 * held by FacebookService and then closes itself. onCreate logs the app's signing key hashes,
 * starts the SDK, registers a callback on FacebookService's shared callbackManager, and only then
 * begins login with read permissions. onActivityResult forwards the login screen's result to
 * FacebookService. On success, a Graph "me" request fetches the user's name before the callback
 * fires and the activity finishes.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginActivity extends Activity {
	/**
	 * Set in onCreate; stays null if setup throws before it is assigned.
	 */
	LoginManager loginManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			genKeyHash(this);

			// Window features must be requested before any content view is set, so this call stays
			// at the start of setup.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The SDK is set up before LoginManager is used on the next line.
			FacebookSdk.sdkInitialize(getApplicationContext());

			loginManager = LoginManager.getInstance();
			loginManager.registerCallback(FacebookService.instance().callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(final LoginResult loginResult) {
							// The profile request is asynchronous, so finish waits until
							// onCompleted runs.
							GraphRequest request = GraphRequest.newMeRequest(
									loginResult.getAccessToken(),
									new GraphRequest.GraphJSONObjectCallback() {
										@Override
										public void onCompleted(JSONObject object, GraphResponse response) {
											AccessToken accessToken = loginResult.getAccessToken();
											// Token, uid and app id come from the login result,
											// not the profile reply, so they are present even when
											// the profile request fails.
											String token = accessToken.getToken();
											String uid = accessToken.getUserId();
											String appId = accessToken.getApplicationId();
											String nickname = "";
											try {
												// A failed profile request hands no object; the login goes on without a name.
												if (object != null) {
													nickname = object.getString("name");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											FacebookService.LoginCallback callback = FacebookService.instance().getLoginCallback();
											if(callback != null){
												// The name goes in the fourth slot and "" in the
												// fifth; FacebookConnection's onComplete calls these
												// username and nickname, so the Facebook name
												// arrives as username.
												callback.onComplete(appId, uid, token, nickname, "");
											} else {
												Log.e("FBLoginActivity", "callback is null");
											}
											// Finishes whether or not a callback was registered.
											finish();
										}
									});
							request.executeAsync();
						}

						@Override
						public void onCancel() {
							// Cancel shows a toast, logs any current token and closes; it makes no
							// LoginCallback call.
							Toast.makeText(FBLoginActivity.this, "Facebook Login cancel", Toast.LENGTH_SHORT).show();
							if(AccessToken.getCurrentAccessToken() != null) {
								Log.e("FBLoginActivity", AccessToken.getCurrentAccessToken().toString());
							}
							finish();
						}

						@Override
						public void onError(FacebookException error) {
							Toast.makeText(FBLoginActivity.this, "Facebook Login error", Toast.LENGTH_SHORT).show();
							// On an authorization error with a token still present,
							// FacebookService logs out, so the next attempt starts without that
							// token.
							if (error instanceof FacebookAuthorizationException) {
								if (AccessToken.getCurrentAccessToken() != null) {
									FacebookService.instance().logout();
								}
							}
							finish();
						}
					}
			);
		} catch (Exception e) {
			e.printStackTrace();
			if(AccessToken.getCurrentAccessToken() != null) {
				FacebookService.instance().logout();
			}
			finish();
			return;
		}

		// Login starts only after the callback is registered, so the result has a handler waiting.
		loginManager.logInWithReadPermissions(
				this,
				Arrays.asList("public_profile","user_friends")
		);
	}


	/**
	 * Logs the Base64 SHA digest of each signing certificate; if the package or algorithm lookup
	 * fails, nothing is logged.
	 */
	private void genKeyHash(Activity activity) {
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray()); // key hash is the digest of the signing certificate
				Log.e("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the login screen's result to FacebookService, which holds the callbackManager
		// registered in onCreate.
		FacebookService.instance().onActivityResult(requestCode, resultCode, data);
	}

}
