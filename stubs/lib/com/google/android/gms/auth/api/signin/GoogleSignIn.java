// Stand-in for Google Play services sign-in (play-services-auth), not the real library: no
// Google account is contacted. The sign-in Intent is handed back by the test driver, and the
// account is read from the system properties signin.id (default "1001"), signin.name (default
// "Stand-in User") and signin.photo (default none); signin.fail=true makes the sign-in fail
// with ApiException status 12501 (sign-in cancelled).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() { }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if ("true".equals(System.getProperty("signin.fail"))) {
            return new Task<>(null, new ApiException(12501));
        }
        String photo = System.getProperty("signin.photo", "");
        return new Task<>(new GoogleSignInAccount(
                System.getProperty("signin.id", "1001"),
                System.getProperty("signin.name", "Stand-in User"),
                photo.isEmpty() ? null : Uri.parse(photo)), null);
    }
}
