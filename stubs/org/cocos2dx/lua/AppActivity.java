/*
 * Stand-in for the Cocos2d-x game's activity, the host that loads this SDK: it inits FCManager and
 * hands its life cycle on, as the game does, and nothing of the game itself.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.PlatformConnection;

public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";
    private static AppActivity instance;

    public static Activity getInstance() {
        return instance;
    }

    public boolean getCanPushMessage() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FCManager.init(this, 0, new PlatformConnection.ConnInitCallback() {
            public void onSuccess() {
                Log.i(TAG, "FCManager init success");
            }

            public void onError(String error) {
                Log.e(TAG, "FCManager init failed: " + error);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FCManager.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FCManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FCManager.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FCManager.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) instance = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FCManager.onActivityResult(this, requestCode, resultCode, data);
    }
}
