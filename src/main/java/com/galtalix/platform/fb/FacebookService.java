/*
 * Wraps the Facebook SDK for sign-in and sharing. onCreate must run first, because it initialises
 * the SDK and creates callbackManager, which onActivityResult forwards to. authorize keeps the
 * caller's callback and starts FBLoginActivity, which reads it back through getLoginCallback. The
 * share calls post Graph requests with the current access token and report each outcome to
 * ShareEvent.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.utils.JSONUtils;
import com.galtalix.platform.core.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook sign-in (through FBLoginActivity) and the share calls; share outcomes go to ShareEvent.
 */
public class FacebookService {
    private static FacebookService instance = new FacebookService();

    /**
     * Null until onCreate; onActivityResult skips forwarding while it is null.
     */
    public CallbackManager callbackManager;
    /**
     * Only the latest authorize's callback is kept; an earlier one is replaced.
     */
    private LoginCallback loginCallback;

    public interface LoginCallback {
        void onComplete(String appId, String uid, String accessToken, String username, String nickname);

        void onCancle();

        void onError(String error);
    }

    public static FacebookService instance() {
        return instance;
    }

    public void onCreate(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Keeps the callback, which FBLoginActivity answers once the sign-in is done.
     */
    public void authorize(Activity activity, LoginCallback callback) {
        loginCallback = callback;
        // Returns at once; the result comes later through the kept callback.
        activity.startActivity(new Intent(activity, FBLoginActivity.class));
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An app request to toUser; the outcome reaches ShareEvent through post.
     */
    public void inviteFriends(String text, String toUser) {
        JSONObject request = new JSONObject();
        JSONUtils.put(request, "message", text);
        JSONUtils.put(request, "to", toUser);
        post("me/apprequests", request);
    }

    /**
     * Loads the friends (the page after the cursor after, when it is given) and hands them to
     * ShareEvent.onFriendsList as a JSON array.
     */
    public void getFriendsList(FCShareInfo fcShareInfo, String after) {
        // For example, after = "abc" gives "me/friends?after=abc"; null or "" loads the first
        // page.
        String path = StringUtils.isEmpty(after) ? "me/friends" : "me/friends?after=" + after;
        GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), path, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    ShareEvent.onShareError(response.getError().getErrorMessage());
                    return;
                }
                // A missing "data" array is sent as "[]", so listeners always get JSON array text.
                JSONArray friends = response.getJSONObject().optJSONArray("data");
                // The friends list goes out first, then a share success; on an error neither is
                // sent.
                ShareEvent.onFriendsList(friends == null ? "[]" : friends.toString());
                ShareEvent.onShareSuccess();
            }
        }).executeAsync();
    }

    public void shareFacebookPhotos(String image) {
        JSONObject photo = new JSONObject();
        JSONUtils.put(photo, "url", image);
        post("me/photos", photo);
    }

    public void shareToFriend(String text) {
        JSONObject feed = new JSONObject();
        JSONUtils.put(feed, "message", text);
        post("me/feed", feed);
    }

    /**
     * Posts graphObject to path asynchronously; the outcome goes to ShareEvent.onShareError with
     * the Graph error message, or to onShareSuccess.
     */
    private void post(String path, JSONObject graphObject) {
        GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), path, graphObject, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    ShareEvent.onShareError(response.getError().getErrorMessage());
                } else {
                    ShareEvent.onShareSuccess();
                }
            }
        }).executeAsync();
    }
}
