// Stand-in for the Facebook SDK's login (facebook-login), not the real library: there is no
// Facebook session; logOut only logs.
package com.facebook.login;

import android.util.Log;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() { }

    public static LoginManager getInstance() { return INSTANCE; }

    public void logOut() { Log.i("LoginManager", "logOut (stand-in)"); }
}
