/*
 * Runs the own account's login screen, bind prompt, member center and logout end to end through
 * GameHarness. openLogin resets OverseasFCConnection's static login state, sets the device id and
 * opens OverseasFCLoginActivity. guestLogin then taps the guest button, and awaitGuest waits until
 * GameServer has a uin for that device and the matching login line has arrived. The dialog and
 * permission helpers play the player's and the system's answers, since the guest login may first
 * ask for the phone-state permission.
 */
package com.galtalix.platform.overseasfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galtalix.platform.GameHarness;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.fb.FBLoginActivity;
import com.galtalix.platform.fb.FacebookConnectionTest;
import com.galtalix.platform.google.GoogleConnection;
import com.galtalix.platform.overseasfc.activity.OverseasFCContainerActivity;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;
import com.galtalix.platform.overseasfc.event.FCLoginEvent;
import com.google.android.gms.auth.api.Auth;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverseasFCConnectionTest {

    /** Logs out as the game would and opens the login screen; ready says the prompts are behind. */
    static OverseasFCLoginActivity openLogin(GameHarness harness, String deviceId, boolean ready) {
        // Logging out first and then clearing events leaves the list empty, so index-based checks
        // in the tests count only what follows this login.
        FCManager.logout(harness.game);
        harness.events.clear();
        // These statics outlive one login, so they are reset by hand; ready false means the guest
        // button first goes through the permission prompts.
        OverseasFCConnection.isLogined = false;
        OverseasFCConnection.readytologin = ready;
        // This ANDROID_ID is the id that GameServer later lists the device under; a null models a
        // device without one.
        Settings.Secure.putString(harness.game.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        FCManager.login(harness.game);
        return GameHarness.started(harness.game, OverseasFCLoginActivity.class);
    }

    static void guestLogin(GameHarness harness, String deviceId) throws Exception {
        openLogin(harness, deviceId, true).findViewById(R.id.Local_Login).performClick();
        awaitGuest(harness, deviceId);
    }

    static void awaitGuest(GameHarness harness, String deviceId) throws Exception {
        // GameServer maps each device id it has seen to the uin it assigned, so the uin is read
        // only after the entry appears.
        GameHarness.await(() -> GameServer.devices.containsKey(deviceId));
        String uin = GameServer.devices.get(deviceId);
        // A guest's user id is 0@ plus the uin, and its name is "Visitor:" plus the same uin.
        harness.awaitEvent("login 0@" + uin + " Visitor:" + uin);
    }

    /**
     * Presses a button on the latest framework AlertDialog, then idles so that what the button's
     * listener posted runs.
     */
    static void press(int button) {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the support dialog's button and returns the dialog's message. */
    static String pressSupport(int button) {
        // The support dialog is the support-library AlertDialog, a different class from the one
        // that press handles, so it needs its own helper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The system's answer to the permission request, as it reaches the screen. */
    static void answerPermission(OverseasFCLoginActivity screen, int grant) {
        // The intent carries the permission names and results under the keys Android uses for a
        // permission answer, with one entry for READ_PHONE_STATE.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                new String[] {Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant});
        // It is dispatched as the answer to request code 3 under the requestPermissions marker,
        // the path a real permission result takes into the screen.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", 3, Activity.RESULT_OK, answer);
    }

    @Test
    public void loginOpensTheScreenWithItsThreeButtons() throws Exception {
        OverseasFCLoginActivity screen = openLogin(new GameHarness(), "dev-0", true);
        for (int id : new int[] {R.id.Local_Login, R.id.Facebook_Login, R.id.Google_Login}) {
            assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void guestLoginLogsTheDeviceInAndClosesTheScreen() throws Exception {
        GameHarness harness = new GameHarness();
        OverseasFCConnection.bindFacebookable = false; // no bind prompt here
        guestLogin(harness, "dev-1");
        // The guest login records its method as local, which logout later uses to choose what to
        // end.
        assertEquals("local", OverseasFCConnection.loginMethod);
        assertTrue(GameHarness.logged("HolaAnalysis", "log holagamekey1_T05"));
    }

    @Test
    public void guestLoginWithoutDeviceIdFailsAndKeepsTheScreen() throws Exception {
        GameHarness harness = new GameHarness();
        OverseasFCLoginActivity screen = openLogin(harness, null, true);
        screen.findViewById(R.id.Local_Login).performClick();
        // Without a device id, the guest request fails with LOCAL_LOGIN_FAIL, and the screen stays
        // open for another try.
        harness.awaitEvent("loginError LOCAL_LOGIN_FAIL");
        assertFalse(screen.isFinishing());
        // A login that the server refuses leaves the game logged out.
        FCLoginEvent.onLoginSuccess("", "s1", "Visitor:");
        // The event fired by hand above carries an empty user id, and the connection's own check
        // turns it into a loginError instead of a login.
        harness.awaitEvent("loginError sdkUserId is empty");
        assertFalse(OverseasFCConnection.isLogined);
    }

    @Test
    public void permissionPromptsLeadToTheLogin() throws Exception {
        GameHarness harness = new GameHarness();
        OverseasFCConnection.bindFacebookable = false;
        OverseasFCLoginActivity screen = openLogin(harness, "dev-4", false);
        String phoneState = Manifest.permission.READ_PHONE_STATE;
        screen.findViewById(R.id.Local_Login).performClick();
        // The first tap shows the first tips, and confirming them leads to the permission request
        // answered below.
        assertEquals(screen.getString(R.string.fc_guestlogin_tips_first), pressSupport(DialogInterface.BUTTON_POSITIVE));
        // An interrupted request gives no results: nothing follows until the next answer.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", 3, Activity.RESULT_CANCELED, null);
        // While the system would still show a rationale, a denial brings the second tips.
        shadowOf(harness.game.getPackageManager()).setShouldShowRequestPermissionRationale(phoneState, true);
        answerPermission(screen, PackageManager.PERMISSION_DENIED);
        assertEquals(screen.getString(R.string.fc_guestlogin_tips_second), pressSupport(DialogInterface.BUTTON_POSITIVE));
        // Once the rationale is off, a denial shows the meaning text, and confirming it lets the
        // guest login go on without the permission.
        shadowOf(harness.game.getPackageManager()).setShouldShowRequestPermissionRationale(phoneState, false);
        answerPermission(screen, PackageManager.PERMISSION_DENIED);
        assertEquals(screen.getString(R.string.fc_guestlogin_meaning_content), pressSupport(DialogInterface.BUTTON_POSITIVE));
        awaitGuest(harness, "dev-4");

        // With firstdeny true, one confirmed prompt and a granted permission are enough for the
        // guest login.
        OverseasFCConnection.firstdeny = true;
        screen = openLogin(harness, "dev-5", false);
        screen.findViewById(R.id.Local_Login).performClick();
        pressSupport(DialogInterface.BUTTON_POSITIVE);
        answerPermission(screen, PackageManager.PERMISSION_GRANTED);
        awaitGuest(harness, "dev-5");
    }

    @Test
    public void facebookAndGoogleButtonsStartThatLoginOnTheGame() throws Exception {
        GameHarness harness = new GameHarness();
        OverseasFCLoginActivity screen = openLogin(harness, "dev-0", true);
        // The Facebook button records its method, opens the Facebook sign-in on the game's
        // activity and closes the login screen.
        screen.findViewById(R.id.Facebook_Login).performClick();
        assertEquals("facebook", OverseasFCConnection.loginMethod);
        GameHarness.started(harness.game, FBLoginActivity.class);
        assertTrue(screen.isFinishing());
        screen = openLogin(harness, "dev-0", true);
        screen.findViewById(R.id.Google_Login).performClick();
        assertEquals("google", OverseasFCConnection.loginMethod);
        // The Google button's sign-in is started for a result on the game's activity, with the
        // Google sign-in action.
        assertEquals(Auth.SignInApi.SIGN_IN_ACTION, shadowOf(harness.game).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void bindPromptFollowsTheBindFlagsThatLoginsSet() throws Exception {
        GameHarness harness = new GameHarness();
        OverseasFCConnection.bindFacebookable = true;
        guestLogin(harness, "dev-2");
        // Declining the bind dialog raises bindCancel right after the login line.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("bindCancel", harness.events.get(1));
        guestLogin(harness, "dev-2");
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting it runs the Facebook sign-in; the bind's success clears bindFacebookable and
        // shows a toast.
        FacebookConnectionTest.signIn(harness.game, "fb-dev2", "Kim");
        harness.awaitEvent("bind fb-dev2");
        assertFalse(OverseasFCConnection.bindFacebookable);
        assertEquals("綁定的FB賬號成功", ShadowToast.getTextOfLatestToast());

        OverseasFCConnection.bindFacebookable = true; // the next login's ext, which lists 16, clears it
        guestLogin(harness, "dev-2");
        assertFalse(OverseasFCConnection.bindFacebookable);
        // Three guest logins brought only two framework dialogs, since the third login found
        // bindFacebookable already cleared.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == android.app.AlertDialog.class).count());
    }

    @Test
    public void memberCenterOffersTheBindsStillAllowed() throws Exception {
        GameHarness harness = new GameHarness();
        OverseasFCConnection.bindFacebookable = true;
        OverseasFCConnection.bindGoogleable = true;
        // With the method google, only the Facebook bind is left visible, although both flags were
        // set.
        OverseasFCConnection.loginMethod = "google";
        UserSession.instance().setUserId("17@Lee");
        UserSession.instance().setExt("");
        FCManager.memberCenter(harness.game);
        // memberCenter must have started this screen from the game's activity, or started fails.
        OverseasFCContainerActivity center = GameHarness.started(harness.game, OverseasFCContainerActivity.class);
        assertEquals(View.GONE, center.findViewById(R.id.Google_Bind).getVisibility());
        center.findViewById(R.id.Facebook_Bind).performClick();
        // The Facebook bind opens its sign-in on the game's activity, not on the member center,
        // which then finishes.
        GameHarness.started(harness.game, FBLoginActivity.class);
        assertTrue(center.isFinishing());
    }

    @Test
    public void logoutEndsTheLoginOfItsMethod() throws Exception {
        GameHarness harness = new GameHarness();
        // For each method only its own flag is set, so the single logout line shows that logout
        // ended that method's login and cleared the method name.
        for (String method : new String[] {"local", "google", "facebook"}) {
            OverseasFCConnection.loginMethod = method;
            OverseasFCConnection.isLogined = method.equals("local");
            GoogleConnection.isLogined = method.equals("google");
            OverseasFCConnection.facebookconnection.isLogined = method.equals("facebook");
            FCManager.logout(harness.game);
            // Each logout raises exactly one event, and the list is cleared before the next round.
            GameHarness.await(() -> harness.events.size() == 1);
            harness.events.clear();
            assertEquals("", OverseasFCConnection.loginMethod);
        }
        assertFalse(OverseasFCConnection.isLogined || GoogleConnection.isLogined || OverseasFCConnection.facebookconnection.isLogined);
    }
}
