// Stand-in for Google Play services (play-services-base), not the real library: the failure of a
// Play services call, with its status code (12501 = sign-in cancelled).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": stand-in sign-in failure");
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
