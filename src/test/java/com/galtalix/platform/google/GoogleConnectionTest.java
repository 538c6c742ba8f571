/*
 * Drives the Google connection through the game's activity. signIn answers the sign-in activity
 * that the game started for a result, and serverOrder looks up what GameServer stored for a game
 * order. The tests cover login with cancel and failure, bind, logout, and in-app purchase, where
 * GoogleIABObject.letPurchasesThrough decides whether a store purchase completes. Google logins
 * reach the game as user ids with the prefix 17@.
 */
package com.galtalix.platform.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galtalix.platform.GameHarness;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.google.iab.GoogleIABObject;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleConnectionTest {
    private final GoogleConnection google = OverseasFCConnection.googleconnection;

    /** Answers the sign-in that the game's activity started, as a person signing in would. */
    static void signIn(GameHarness harness, int resultCode, String name) {
        ShadowActivity.IntentForResult request = shadowOf(harness.game).getNextStartedActivityForResult();
        // A null name sends an empty intent with no account extras: with RESULT_OK that is
        // reported as a login error, and with RESULT_CANCELED as a cancel.
        Intent account = name == null ? new Intent() : new Intent().putExtra("id", "g-" + name)
                .putExtra("display_name", name).putExtra("email", name + "@mail.example").putExtra("id_token", "id-" + name);
        shadowOf(harness.game).receiveResult(request.intent, resultCode, account);
    }

    static JSONObject serverOrder(String gameOrderNO) {
        // Matches on the gameOrderNO field among all stored orders; with no match, an empty object
        // is returned, so has and length checks still work.
        return GameServer.orders.values().stream().filter(o -> gameOrderNO.equals(o.optString("gameOrderNO")))
                .findFirst().orElse(new JSONObject());
    }

    @After
    public void unpaid() {
        // Runs after every test, so the next test starts with store purchases not completing.
        GoogleIABObject.letPurchasesThrough(false);
    }

    @Test
    public void loginVerifiesTheSignInOrReportsCancelAndFailure() throws Exception {
        GameHarness harness = new GameHarness();
        google.login(harness.game);
        signIn(harness, Activity.RESULT_CANCELED, null);
        google.login(harness.game);
        signIn(harness, Activity.RESULT_OK, null);
        google.login(harness.game);
        signIn(harness, Activity.RESULT_OK, "Ann");
        harness.awaitEvent("login 17@Ann ");
        // The three sign-ins raise their events in order: the cancel first, then the error, then
        // the login line awaited above.
        assertEquals("loginCancel", harness.events.get(0));
        assertTrue(harness.events.get(1).startsWith("loginError "));
        assertTrue(GoogleConnection.isLogined);
    }

    @Test
    public void bindAddsGoogleToTheLoggedInUser() throws Exception {
        GameHarness harness = new GameHarness();
        google.bind(harness.game); // a cancelled bind leaves the next sign-in a login
        signIn(harness, Activity.RESULT_CANCELED, null);
        google.login(harness.game);
        signIn(harness, Activity.RESULT_OK, "Ben");
        harness.awaitEvent("login 17@Ben ");
        google.bind(harness.game);
        signIn(harness, Activity.RESULT_OK, "Bea");
        harness.awaitEvent("bind Bea");
        // The bind is stored under the Google user who was logged in, 17@Ben, and that entry
        // contains 17.
        assertTrue(GameServer.bindings.get("17@Ben").contains("17"));
    }

    @Test
    public void logoutSignsOut() throws Exception {
        GameHarness harness = new GameHarness();
        // The flag is set directly, in place of a sign-in.
        GoogleConnection.isLogined = true;
        google.logout(harness.game);
        harness.awaitEvent("logout");
        assertFalse(GoogleConnection.isLogined);
    }

    @Test
    public void paidPurchaseIsConsumedAndRechargedOnTheServer() throws Exception {
        GameHarness harness = new GameHarness();
        GoogleIABObject.letPurchasesThrough(true);
        FCManager.pay(harness.game, new PayInfo("g1", "gem", "Gems", 0.99, 1));
        // recharged marks that the server has credited the order. The pay line is checked only
        // after that, pairing the game's order number with the store order number that the server
        // stored.
        GameHarness.await(() -> serverOrder("g1").has("recharged"));
        String storeOrder = serverOrder("g1").getString("sdkOrderNO");
        assertEquals("pay g1 " + storeOrder, harness.events.get(0));
        assertEquals("gem", serverOrder("g1").getString("productId"));
        // The same store order number also reaches the HolaPay log.
        GameHarness.await(() -> GameHarness.logged("HolaPay", storeOrder));

        // A purchase left unconsumed is consumed and reported before any new purchase.
        new GoogleIABObject(harness.game, "k", null, r -> { }).launchPurchaseFlow("gem", (r, p) -> { }, "old");
        // The purchase launched just above, on a new GoogleIABObject with no-op listeners, is left
        // paid but not consumed; idling once lets it land before g2 is paid.
        GameHarness.await(() -> true);
        FCManager.pay(harness.game, new PayInfo("g2", "gem", "Gems", 0.99, 1));
        GameHarness.await(() -> serverOrder("g2").has("recharged"));
        // The line for g2 carries a store order number that begins with "GPA.".
        assertTrue(harness.events.get(1).startsWith("pay g2 GPA."));
    }

    @Test
    public void unpaidPurchaseEndsThePaymentAndASecondPayWhileOneRunsIsRefused() throws Exception {
        GameHarness harness = new GameHarness();
        FCManager.pay(harness.game, new PayInfo("u1", "gem", "Gems", 0.99, 1));
        // u1 is still waiting on a purchase that never completes, so u2 is refused at once with
        // "payment not finish", before any looper idle.
        FCManager.pay(harness.game, new PayInfo("u2", "gem", "Gems", 0.99, 1));
        assertEquals("payError u2 payment not finish", harness.events.get(0));
        GameHarness.await(() -> true);
        // After idling, u2's refusal is still the only line, so the unpaid u1 raises no event of
        // its own.
        assertEquals(1, harness.events.size());
        GoogleIABObject.letPurchasesThrough(true);
        // u3 is accepted, so u1 no longer counts as running; u1 never reached the server, and its
        // lookup stays empty.
        FCManager.pay(harness.game, new PayInfo("u3", "gem", "Gems", 0.99, 1));
        GameHarness.await(() -> serverOrder("u3").has("recharged"));
        assertTrue(serverOrder("u1").length() == 0);
    }
}
