// Stand-in for Firebase (firebase-common), not the real library: no google-services
// configuration is read; initializeApp just returns the one app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() { }

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT;
    }
}
