/*
 * Gives every test one entry point. The constructor starts GameServer, gives the app's package a
 * signature, subscribes the harness to the five core event classes, and optionally launches
 * AppActivity through Robolectric. Each listener callback turns its event into one line of text in
 * events, which tests wait on with awaitEvent or the static await and then check by content and
 * position. started and logged let tests follow the screens the game opens and the log lines it
 * writes.
 */
package com.galtalix.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.user.LoginInfo;

import gameserver.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as a player would: the server stand-in, the game's activity, the screens it
 * starts, and every SDK event the game hears, as text.
 */
public class GameHarness implements LoginEvent.LoginListener, LogoutEvent.LogoutListener, BindEvent.BindListener,
        PayEvent.PayListener, ShareEvent.ShareListener {
    /**
     * Callbacks can arrive from worker threads while the test thread reads or clears the list, so
     * a copy-on-write list is used; tests rely on its insertion order, as in events.get(0).
     */
    public final List<String> events = new CopyOnWriteArrayList<String>();
    public final ActivityController<AppActivity> controller;
    public final AppActivity game;

    public GameHarness() throws Exception {
        this(true);
    }

    public GameHarness(boolean launchGame) throws Exception {
        GameServer.start();
        // An installed app is signed: FBLoginActivity logs the key hash of its signature.
        Context app = RuntimeEnvironment.getApplication();
        // The package info in the package manager shadow is edited in place, so the signature is
        // set before AppActivity or any later screen reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(new byte[] {48, 1, 2})};
        LoginEvent.add(this);
        LogoutEvent.add(this);
        BindEvent.add(this);
        PayEvent.add(this);
        ShareEvent.add(this);
        // With launchGame false, both controller and game stay null.
        controller = launchGame ? Robolectric.buildActivity(AppActivity.class).setup() : null;
        game = launchGame ? controller.get() : null;
    }

    /** Idles the main looper until done holds, for the answers that other threads post to it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The body runs before the first check, so await(() -> true) still idles the main looper
        // once; tests use that to run work that was posted to it.
        do {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs the tasks that other threads posted to the main looper, and the short
            // sleep lets those threads make progress between rounds; after ten seconds the wait
            // fails instead of hanging.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!done.getAsBoolean());
    }

    public void awaitEvent(String event) throws InterruptedException {
        // This matches a whole line exactly, so the text must include every space, such as the
        // trailing space of a login with an empty username.
        await(() -> events.contains(event));
    }

    /** The screen that from started last, created as the system would. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // This takes the next started intent from the shadow of from and consumes it, so two calls
        // return two different starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the screen's create, start and resume with the intent it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    public void onLoginSuccess(LoginInfo loginInfo) {
        // The line is login, the user id and the username; an empty username leaves a trailing
        // space, as in "login 17@Ann ".
        events.add("login " + loginInfo.getUserId() + " " + loginInfo.getUsername());
    }

    public void onLoginError(String error) {
        events.add("loginError " + error);
    }

    public void onLoginCancle() {
        events.add("loginCancel");
    }

    public void onLogoutSuccess() {
        events.add("logout");
    }

    public void onBindSuccess(String userId) {
        events.add("bind " + userId);
    }

    public void onBindError(String error) {
        events.add("bindError " + error);
    }

    public void onBindCancle() {
        events.add("bindCancel");
    }

    public void onPaySuccess(String gameOrderNO, String sdkOrderNO) {
        events.add("pay " + gameOrderNO + " " + sdkOrderNO);
    }

    public void onPayError(String gameOrderNO, String message) {
        events.add("payError " + gameOrderNO + " " + message);
    }

    public void onShareSuccess() {
        events.add("share");
    }

    public void onShareError(String error) {
        events.add("shareError " + error);
    }

    public void onFriendsList(String friends) {
        events.add("friends " + friends);
    }
}
