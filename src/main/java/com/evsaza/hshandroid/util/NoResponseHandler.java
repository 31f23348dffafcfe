/*
 * Discards every response, success or failure, as text or bytes. It suits requests whose reply is
 * not needed, such as the error report sent by CrasherAppUtil.reportError.
 */
package com.evsaza.hshandroid.util;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class NoResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

	}
}
