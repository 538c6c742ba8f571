/*
 * Connects the Facebook SDK to the platform's PlatformConnection contract, using channel id 16.
 * Both login and bind go through FacebookService.authorize and then loginVerify with channel 16.
 * login reports through LoginEvent and sets isLogined; bind reports through BindEvent and adds the
 * current user id as bindId in the ext JSON. share chooses an action by the FCShareInfo type
 * string, calling FacebookService or a LikeView kept in likeView, so TYPE_INIT must come before
 * TYPE_LIKE. Lifecycle hooks turn AppEventsLogger on and off and forward activity results to
 * FacebookService.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.LikeView;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.hola.HolaConnection;

import org.json.JSONObject;

public class FacebookConnection extends PlatformConnection {
	/**
	 * Saved by init; TYPE_INIT builds the LikeView with this activity, not the one passed to
	 * share.
	 */
	private Activity mActivity;
	/**
	 * Set true only after a successful login check and set false only by logout.
	 */
	public boolean isLogined = false;
	private LikeView likeView = null;

	@Override
	public void init(Activity activity, final ConnInitCallback callback) {
		// The same 16 is passed as the channel to every loginVerify call in this class.
		this.setId(16);
		mActivity = activity;
		FacebookService.instance().onCreate(activity);

		super.init(activity, callback);
	}

	@Override
	public void login(final Activity activity) {
		FacebookService.instance().authorize(activity,
				new FacebookService.LoginCallback() {
					@Override
					public void onCancle() {
						LoginEvent.onLoginCancle();
					}

					@Override
					public void onError(String errorMsg) {
						LoginEvent.onLoginError(errorMsg);
					}

					@Override
					public void onComplete(final String appId, String uid, String accessToken,
										   final String username, final String nickname) {
						// A plain login sends "" as ext; bind uses the same call with a bindId
						// JSON instead.
						FacebookConnection.this.loginVerify(activity, appId, uid, accessToken, username, nickname, 16, "",
								new LoginVerifyCallback() {
									@Override
									public void onSuccess(LoginInfo loginInfo) {
										isLogined = true;
										HolaConnection.instance.logLoginSuccess(activity);
										LoginEvent.onLoginSuccess(loginInfo);
									}

									@Override
									public void onError(String errorMsg) {
										LoginEvent.onLoginError(errorMsg);
									}

									@Override
									public void onCancle() {
										LoginEvent.onLoginCancle();
									}
								});
					}
				});
	}

	@Override
	public void logout(Activity activity) {
		isLogined = false;
		FacebookService.instance().logout();
		LogoutEvent.onLogoutSuccess();
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		AppEventsLogger.activateApp(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		AppEventsLogger.deactivateApp(activity);
	}

	@Override
	public void bind(final Activity activity) {
		FacebookService.instance().authorize(activity,
				new FacebookService.LoginCallback() {
					@Override
					public void onComplete(final String appId, String uid, String accessToken,
										   final String username, final String nickname) {
						// Binding attaches this Facebook account to the user already in the
						// session, so the ext becomes e.g. {"bindId":"123"}.
						String bindId = UserSession.instance().getUserId();
						JSONObject extObj = new JSONObject();
						JSONUtils.put(extObj, "bindId", bindId);
						FacebookConnection.this.loginVerify(activity, appId, uid, accessToken,username, nickname, 16, extObj.toString(),
								new LoginVerifyCallback() {

									@Override
									public void onSuccess(LoginInfo loginInfo) {
										// Reports the Facebook uid, not the LoginInfo returned by
										// the server.
										BindEvent.onBindSuccess(uid);
									}

									@Override
									public void onError(String errorMsg) {
										BindEvent.onBindError(errorMsg);
										Log.e("PlatformConnection", "Bind Error");
									}

									@Override
									public void onCancle() {
										BindEvent.onBindCancle();
										Log.e("PlatformConnection", "Bind Cancle");
									}
								});
					}

					@Override
					public void onCancle() {
						BindEvent.onBindCancle();
						Log.e("PlatformConnection", "Bind Cancle");
					}

					@Override
					public void onError(String errorMsg) {
						BindEvent.onBindError(errorMsg);
						Log.e("PlatformConnection", "Bind Error"+ errorMsg);
					}
				});
	}

	@Override
	public void share(Activity activity, FCShareInfo fcShareInfo) {
		// A switch on a String throws NullPointerException for a null type; unknown types do
		// nothing and raise no ShareEvent.
		switch (fcShareInfo.getType()){
			case "TYPE_INVITE":
				FacebookService.instance().inviteFriends(fcShareInfo.getText(), fcShareInfo.getToUser());
				break;
			case "TYPE_GET_FREIEND_LIST":
				// When no refresh is needed, success is reported at once without a request.
				if(fcShareInfo.needRefresh()) {
					FacebookService.instance().getFriendsList(fcShareInfo, "");
				}else{
					ShareEvent.onShareSuccess();
				}
				break;
			case "TYPE_IMAGE_ONLY":
				FacebookService.instance().shareFacebookPhotos(fcShareInfo.getImage());
				break;
			case "TYPE_SHARE":
				FacebookService.instance().shareToFriend(fcShareInfo.getText());
				break;
			case "TYPE_INIT":
				// Each TYPE_INIT replaces the previous LikeView, so TYPE_LIKE acts on the page set
				// most recently.
				likeView = new LikeView(mActivity);
				String objectId = fcShareInfo.getLink();
				likeView.setObjectIdAndType(objectId,LikeView.ObjectType.PAGE);
				break;
			case "TYPE_LIKE":
				// presses the like button inside the LikeView's first child layout, which TYPE_INIT creates
				if (likeView == null) {
					ShareEvent.onShareError("TYPE_INIT first.");
					break;
				}
				// The casts rely on the LikeView's first child being a LinearLayout whose first
				// child is the button.
				LinearLayout likeLayout = (LinearLayout)likeView.getChildAt(0);
				likeLayout.getChildAt(0).callOnClick();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,int resultCode, Intent data) {
        FacebookService.instance().onActivityResult(requestCode, resultCode, data);
	}
}
