package org.cocos2dx.lua;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtalix.platform.GameHarness;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (not a test, it asserts nothing): runs the game under Robolectric against the server
 * stand-in, calls FCManager.login and prints the SDK's log and the screen that login opens.
 * Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameHarness harness = new GameHarness();
        FCManager.login(harness.game);
        OverseasFCLoginActivity screen = GameHarness.started(harness.game, OverseasFCLoginActivity.class);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
