/*
 * Stand-in for the Facebook SDK's access token: what a sign-in handed back (token, app id, user id,
 * and the name and friends that the stand-in's graph answers with).
 */
package com.facebook;

import org.json.JSONArray;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    final String name;
    final JSONArray friends;

    public AccessToken(String token, String applicationId, String userId, String name, JSONArray friends) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.name = name;
        this.friends = friends;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " applicationId:" + applicationId + "}";
    }
}
