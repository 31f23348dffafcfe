/*
 * Handles text requests whose success body is ignored; both failure paths send the error to
 * CrasherAppUtil.reportError with the body as the message. Unlike DefaultResponseHandler, it
 * checks neither connectivity nor downtime.
 */
package com.evsaza.hshandroid.util;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class DefaultTextResponseHandler extends TextHttpResponseHandler {

	private Context context;
	
	public DefaultTextResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		CrasherAppUtil.reportError(context, throwable, responseString);
	}
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
		// Bytes are decoded with the platform default charset, and a missing body becomes an empty
		// message.
		CrasherAppUtil.reportError(context, throwable, responseBody  == null ? "" : new String(responseBody));
	}
}
