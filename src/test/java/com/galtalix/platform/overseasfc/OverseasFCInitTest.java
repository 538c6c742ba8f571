/*
 * Tests OverseasFCConnection's login and init guards in two ordered steps that share static state.
 * Test a, before any init, expects a refused login and an init that fails on an incomplete
 * sdkParams.0. Test b checks the connection's two static URLs and that login is refused while a
 * logged-in flag is set.
 */
package com.galtalix.platform.overseasfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galtalix.platform.GameHarness;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.google.GoogleConnection;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Init and the login guards read the flags that the first successful init sets for good, so this
 * class runs in a JVM of its own (surefire forks one a class) and in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OverseasFCInitTest {

    @Test
    public void a_loginBeforeInitAndInitWithoutAppKeyFail() throws Exception {
        GameHarness harness = new GameHarness(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before any init, so it must record "loginError Call init first." as the harness's
        // first event.
        new OverseasFCConnection().login(activity);
        CommonData.init(activity);
        // Nothing follows the comma, so init must fail with an error that contains fc:false.
        CommonData.configProps.setProperty("sdkParams.0", "fcapp1,");
        // One slot lets the anonymous callback write back; if neither callback runs it stays null
        // and the contains check below throws.
        final String[] answer = new String[1];
        new OverseasFCConnection().init(activity, new PlatformConnection.ConnInitCallback() {
            public void onSuccess() {
                answer[0] = "success";
            }

            public void onError(String error) {
                answer[0] = error;
            }
        });
        assertEquals("loginError Call init first.", harness.events.get(0));
        // answer[0] is also the failure message, so a wrong result shows what init reported.
        assertTrue(answer[0], answer[0].contains("fc:false"));
    }

    @Test
    public void b_initReadsTheAccountServerAndLoginIsRefusedWhileLoggedIn() throws Exception {
        GameHarness harness = new GameHarness();
        assertEquals("http://main-api.example", OverseasFCConnection.URL);
        assertEquals("https://fanpage.example/pet", OverseasFCConnection.FanPage_URL);
        // Three logins, each with one more logged-in flag set: the connection's own, then
        // Facebook's under loginMethod facebook, then Google's under google; only this first flag
        // is cleared between them.
        OverseasFCConnection.isLogined = true;
        FCManager.login(harness.game);
        OverseasFCConnection.isLogined = false;
        OverseasFCConnection.loginMethod = "facebook";
        OverseasFCConnection.facebookconnection.isLogined = true;
        FCManager.login(harness.game);
        OverseasFCConnection.loginMethod = "google";
        GoogleConnection.isLogined = true;
        FCManager.login(harness.game);
        // Counting rather than indexing lets other harness events come before or between the three
        // refusals.
        assertEquals(3, harness.events.stream().filter("loginError isLogined."::equals).count());
    }
}
