/*
 * Checks that building a GameHarness, which launches AppActivity, leaves the core's CommonData
 * with the configured url and core id 1, and logs the init success line under the AppActivity tag.
 */
package com.galtalix.platform.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtalix.platform.GameHarness;
import com.galtalix.platform.core.utils.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FCManagerTest {

    @Test
    public void launchingTheGameInitsTheConfiguredConnections() throws Exception {
        new GameHarness();
        assertEquals("http://main-api.example:80", CommonData.url);
        assertEquals(1, CommonData.coreId);
        assertTrue(GameHarness.logged("AppActivity", "FCManager init success"));
    }
}
