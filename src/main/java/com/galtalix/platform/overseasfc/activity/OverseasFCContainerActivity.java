/*
 * Builds the member-center screen from bind flags that OverseasFCConnection holds as static state,
 * and hands a tapped bind to that class's Facebook or Google connection before closing itself.
 */
package com.galtalix.platform.overseasfc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.R;

/**
 * The member center: offers the binds that OverseasFCConnection still allows; a bind runs on the
 * game's activity and the screen closes.
 */
public class OverseasFCContainerActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_member_center);
        View facebook = findViewById(R.id.Facebook_Bind);
        View google = findViewById(R.id.Google_Bind);
        // The flags are read once, when the screen is created; a flag changed later does not
        // update the buttons until the screen opens again.
        facebook.setVisibility(OverseasFCConnection.bindFacebookable ? View.VISIBLE : View.GONE);
        google.setVisibility(OverseasFCConnection.bindGoogleable ? View.VISIBLE : View.GONE);
        facebook.setOnClickListener(this);
        google.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two bind buttons get this listener, so any other id here means the Google
        // button.
        if (v.getId() == R.id.Facebook_Bind) {
            // The bind runs on the game's activity held in OverseasFCConnection.mCurrActivity, not
            // on this screen, which finish below closes at once.
            OverseasFCConnection.facebookconnection.bind(OverseasFCConnection.mCurrActivity);
        } else {
            OverseasFCConnection.googleconnection.bind(OverseasFCConnection.mCurrActivity);
        }
        finish();
    }
}
