/*
 * Drives the Facebook connection that OverseasFCConnection holds, through the game's activity.
 * signIn plays the answer of a finished Facebook sign-in into FBLoginActivity, and each test then
 * waits for the resulting SDK event text in the harness. The tests cover login, cancel, bind,
 * logout, every share type, and the app-event calls on resume and pause. Facebook logins reach the
 * game as user ids with the prefix 16@.
 */
package com.galtalix.platform.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.galtalix.platform.GameHarness;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.overseasfc.OverseasFCConnection;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookConnectionTest {
    /**
     * This is the one instance that OverseasFCConnection holds, the same one its login screen and
     * member center use.
     */
    private final FacebookConnection facebook = OverseasFCConnection.facebookconnection;

    /** Answers the sign-in screen that FBLoginActivity opens as a person signing in would. */
    public static FBLoginActivity signIn(Activity from, String uid, String name) {
        // FBLoginActivity must be the next screen the game started. The screen that
        // FBLoginActivity opens for a result is answered with RESULT_OK and the extras that a
        // finished sign-in carries.
        FBLoginActivity screen = GameHarness.started(from, FBLoginActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The access token is "token-" plus the uid, which the login test checks as the session's
        // SDK token; friends is a one-entry JSON list that the friend-list share later reports
        // unchanged.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", uid)
                .putExtra("access_token", "token-" + uid).putExtra("app_id", "fbapp").putExtra("name", name)
                .putExtra("friends", "[{\"id\":\"f9\",\"name\":\"Bo\"}]"));
        return screen;
    }

    void login(GameHarness harness, String uid, String name) throws Exception {
        facebook.login(harness.game);
        signIn(harness.game, uid, name);
        // Returns only once the login line arrives, so callers can then act as a logged-in user.
        harness.awaitEvent("login 16@" + uid + " " + name);
    }

    @Test
    public void loginVerifiesTheSignInWithTheServer() throws Exception {
        GameHarness harness = new GameHarness();
        facebook.login(harness.game);
        FBLoginActivity screen = signIn(harness.game, "fb1", "Fay");
        harness.awaitEvent("login 16@fb1 Fay");
        assertTrue(facebook.isLogined);
        // The sign-in screen closes itself once the login has gone through.
        assertTrue(screen.isFinishing());
        assertEquals("16@fb1", UserSession.instance().getUserId());
        assertEquals("token-fb1", UserSession.instance().getSdkAccessToken());

        // The profile request fails when the token is no longer current: the login goes on unnamed.
        facebook.login(harness.game);
        signIn(harness.game, "fb7", "Ola");
        AccessToken.setCurrentAccessToken(null);
        // The awaited line ends in a space: the user id 16@fb7 followed by an empty username.
        harness.awaitEvent("login 16@fb7 ");
    }

    @Test
    public void cancelledSignInThroughTheGameClosesTheScreenWithoutLogin() throws Exception {
        GameHarness harness = new GameHarness();
        facebook.login(harness.game);
        FBLoginActivity screen = GameHarness.started(harness.game, FBLoginActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The cancel reaches the game's activity, not the sign-in screen, yet the screen still
        // finishes and no event at all is raised.
        shadowOf(harness.game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
        assertTrue(harness.events.isEmpty());
    }

    @Test
    public void bindAddsFacebookToTheLoggedInUserOrReportsTheRefusal() throws Exception {
        GameHarness harness = new GameHarness();
        login(harness, "fb2", "Gil");
        facebook.bind(harness.game);
        signIn(harness.game, "fb3", "Gil");
        harness.awaitEvent("bind fb3");
        // The server records the bind under the id of the user who was logged in, 16@fb2, not
        // under the Facebook id that was just signed in, and that entry contains 16.
        assertTrue(GameServer.bindings.get("16@fb2").contains("16"));

        // The server does not know this id, so it refuses the bind, and its refusal text comes
        // back as the bindError message.
        UserSession.instance().setUserId("0@unknown");
        facebook.bind(harness.game);
        signIn(harness.game, "fb4", "Hal");
        harness.awaitEvent("bindError no user 0@unknown");
    }

    @Test
    public void logoutSignsOutOfFacebook() throws Exception {
        GameHarness harness = new GameHarness();
        login(harness, "fb5", "Ida");
        facebook.logout(harness.game);
        assertFalse(facebook.isLogined);
        assertNull(AccessToken.getCurrentAccessToken());
        // Index 0 holds the login line from the helper, so the logout line must be the next one.
        assertEquals("logout", harness.events.get(1));
    }

    @Test
    public void eachShareTypeActsOnWhatTheGameGives() throws Exception {
        GameHarness harness = new GameHarness();
        // Before any login, the share fails with the message about an active access token.
        FCManager.share(harness.game, new FCShareInfo("TYPE_SHARE", "hello", null, null, null, false));
        harness.awaitEvent("shareError An active access token must be used");
        login(harness, "fb6", "Jo");

        FCManager.share(harness.game, new FCShareInfo("TYPE_INVITE", "join me", "f9", null, null, false));
        FCManager.share(harness.game, new FCShareInfo("TYPE_IMAGE_ONLY", null, null, "http://img.example/a.png", null, false));
        FCManager.share(harness.game, new FCShareInfo("TYPE_SHARE", "hello", null, null, null, false));
        FCManager.share(harness.game, new FCShareInfo("TYPE_GET_FREIEND_LIST", null, null, null, null, true));
        // Four share lines, one for each request above, show that every request has finished.
        GameHarness.await(() -> harness.events.stream().filter("share"::equals).count() == 4);
        assertTrue(harness.events.contains("friends [{\"id\":\"f9\",\"name\":\"Bo\"}]"));
        // GraphRequest records each post by its graph path, so each assertion checks what one
        // share type sent: the invite recipient, the image url and the feed message.
        assertEquals("f9", GraphRequest.posts.get("me/apprequests").get(0).getString("to"));
        assertEquals("http://img.example/a.png", GraphRequest.posts.get("me/photos").get(0).getString("url"));
        assertEquals("hello", GraphRequest.posts.get("me/feed").get(0).getString("message"));

        // With its last argument false, the friend-list request brings the count to five without
        // any await, so this case answers synchronously.
        FCManager.share(harness.game, new FCShareInfo("TYPE_GET_FREIEND_LIST", null, null, null, null, false));
        assertEquals(5, harness.events.stream().filter("share"::equals).count());

        // LIKE before INIT fails with "TYPE_INIT first."; INIT takes the page from its fifth
        // argument, and the next LIKE logs that page.
        FCManager.share(harness.game, new FCShareInfo("TYPE_LIKE", null, null, null, null, false));
        assertTrue(harness.events.contains("shareError TYPE_INIT first."));
        FCManager.share(harness.game, new FCShareInfo("TYPE_INIT", null, null, null, "fanpage1", false));
        FCManager.share(harness.game, new FCShareInfo("TYPE_LIKE", null, null, null, null, false));
        assertTrue(GameHarness.logged("LikeView", "like fanpage1"));
    }

    @Test
    public void resumeAndPauseReachAppEvents() throws Exception {
        GameHarness harness = new GameHarness();
        // Setting up the game's activity has already resumed it, which logs activateApp; pausing
        // it logs deactivateApp.
        assertTrue(GameHarness.logged("AppEventsLogger", "activateApp"));
        harness.controller.pause();
        assertTrue(GameHarness.logged("AppEventsLogger", "deactivateApp"));
    }
}
