// Stand-in for Google Play services sign-in (play-services-auth), not the real library: gives the
// Intent the app starts for sign-in (no activity answers it; the test driver hands the result
// back) and a sign-out that only logs.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public void signOut() {
        Log.i("GoogleSignIn", "signOut (stand-in) from " + context.getPackageName());
    }
}
