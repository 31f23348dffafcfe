// Stand-in for Google Play services (play-services-basement), not the real library: the type of a
// failed connection's result, named by the app's listener; it holds nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
