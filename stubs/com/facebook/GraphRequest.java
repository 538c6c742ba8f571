/*
 * Stand-in for the Facebook SDK's graph requests, answered on the main thread from what the sign-in
 * handed back: "me" gives the account's id and name, "me/friends" its friends, and a post to a path
 * is kept under that path and answered with its new id. A token that is not the current one is
 * refused.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {
    /** What was posted, by path. */
    public static final Map<String, List<JSONObject>> posts = new HashMap<String, List<JSONObject>>();
    private static int lastId;

    private final AccessToken accessToken;
    private final String graphPath;
    private final JSONObject graphObject;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.graphObject = graphObject;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, new Callback() {
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, callback);
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, JSONObject graphObject, Callback callback) {
        return new GraphRequest(accessToken, graphPath, graphObject, callback);
    }

    /**
     * Answered here on the main looper's next turn, with no network; the SDK's executeAsync
     * returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private GraphResponse execute() {
        // Only the current token object passes; the SDK sends any token it is given to the server.
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        }
        try {
            // The query part, such as fields=..., is dropped, so it never changes the answer.
            String path = graphPath.split("\\?")[0];
            if (graphObject != null) {
                if (graphObject.length() == 0) {
                    return new GraphResponse(null, new FacebookRequestError("Nothing to post to " + path));
                }
                JSONObject post = new JSONObject(graphObject.toString())
                        .put("id", accessToken.getUserId() + "_" + (++lastId)).put("from", accessToken.getUserId());
                if (!posts.containsKey(path)) posts.put(path, new ArrayList<JSONObject>());
                posts.get(path).add(post);
                return new GraphResponse(new JSONObject().put("id", post.getString("id")), null);
            } else if (path.equals("me")) {
                return new GraphResponse(new JSONObject().put("id", accessToken.getUserId()).put("name", accessToken.name), null);
            } else if (path.equals("me/friends")) {
                JSONArray friends = accessToken.friends == null ? new JSONArray() : accessToken.friends;
                return new GraphResponse(new JSONObject().put("data", friends), null);
            }
            return new GraphResponse(null, new FacebookRequestError("Unknown path " + path));
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }
}
