// Stand-in for Google Play services (play-services-base), not the real library: only the
// connection-failure listener type the app implements; the stand-in never calls it.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
