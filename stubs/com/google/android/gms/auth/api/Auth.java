/*
 * Stand-in for Google sign-in's entry point (play-services-auth): the sign-in Intent is started for
 * result as the real one is, and the account comes back as that result's extras (display_name,
 * email, id, id_token, photo_url); a result without an id is a failed sign-in.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getSignInOptions();
            return new Intent(SIGN_IN_ACTION).putExtra("server_client_id", options == null ? null : options.getServerClientId());
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(new Status(Status.SIGN_IN_FAILED), null);
            }
            String photo = data.getStringExtra("photo_url");
            return new GoogleSignInResult(new Status(Status.SUCCESS), new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("display_name"), data.getStringExtra("email"), data.getStringExtra("id_token"),
                    photo == null ? null : Uri.parse(photo)));
        }

        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<Status>(new Status(Status.SUCCESS));
        }
    }
}
