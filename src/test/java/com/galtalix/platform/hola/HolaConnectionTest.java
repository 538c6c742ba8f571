/*
 * Checks what HolaConnection logs when the game sets role info: the prefix of the user id picks
 * the platform, and the role's third value must be one the connection handles. holaLogs counts the
 * lines under both Hola tags, so a test can show that a call wrote nothing.
 */
package com.galtalix.platform.hola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtalix.platform.GameHarness;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.StatisticsConnection;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HolaConnectionTest {

    static int holaLogs() {
        return ShadowLog.getLogsForTag("HolaLogin").size() + ShadowLog.getLogsForTag("HolaAnalysis").size();
    }

    @Test
    public void roleInfoLogsTheLoginOfTheUsersPlatform() throws Exception {
        new GameHarness();
        UserSession.instance().setSdkUserId("sdk-u");
        UserSession.instance().setSdkAccessToken("sdk-t");
        // Each row is the user id, the role's third value, the log tag and the expected text.
        // Prefixes 0 and 30 log a guest login, 16 logs a Facebook login with the session's SDK id
        // and token, and 17 logs an analysis line carrying the token.
        String[][] cases = {{"0@1", "1", "HolaLogin", "guestLogin r1"}, {"30@2", "2", "HolaLogin", "guestLogin r2"},
                {"16@3", "1", "HolaLogin", "facebookLogin r3 sdk-u sdk-t"}, {"17@4", "2", "HolaAnalysis", "token=sdk-t"}};
        for (int i = 0; i < cases.length; i++) {
            UserSession.instance().setUserId(cases[i][0]);
            // The role name is r plus the row's position counted from 1, which is how the expected
            // text names it.
            FCManager.setRoleInfo(new RoleInfo("s1", "r" + (i + 1), cases[i][1]));
            assertTrue(cases[i][3], GameHarness.logged(cases[i][2], cases[i][3]));
        }
        assertTrue(GameHarness.logged("HolaAnalysis", "log holagamekey1_T05 {"));
        // Neither a third value of 3 for the 17@ user nor the unknown prefix 5 with value 1 adds a
        // line under either tag.
        int logs = holaLogs();
        FCManager.setRoleInfo(new RoleInfo("s1", "r5", "3"));
        UserSession.instance().setUserId("5@5");
        FCManager.setRoleInfo(new RoleInfo("s1", "r6", "1"));
        assertEquals(logs, holaLogs());
    }

    @Test
    public void initWithAShortParamsLineReportsTheError() throws Exception {
        GameHarness harness = new GameHarness();
        // Replacing the configured params with the single value holagamekey1, a short params line,
        // makes init report an error to its listener.
        CommonData.configProps.setProperty("sdkParams.107", "holagamekey1");
        final String[] error = new String[1];
        new HolaConnection().init(harness.game, new StatisticsConnection.ConnInitListener() {
            public void onSuccess() {
            }

            public void onError(String message) {
                error[0] = message;
            }
        });
        // The one-element array lets the anonymous listener hand its message back, and passing it
        // as the assert message shows the message if the prefix does not match.
        assertTrue(error[0], error[0].startsWith("HolaConnection init with exception :"));
    }
}
