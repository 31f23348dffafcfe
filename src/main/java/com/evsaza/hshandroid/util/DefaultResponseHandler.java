/*
 * Handles failed JSON requests in one shared way: when the device is offline it redirects to the
 * offline flow, and when it is online it reports the error through CrasherAppUtil.reportError.
 * After either branch it checks the stored downtime window. For the offensive-word status it
 * parses the body and toasts the server's message. The optional activity and dialog are only
 * passed on to showToastMessageWhenOffenciveWord.
 */
package com.evsaza.hshandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.evsaza.hshandroid.domain.CrasherErrorMessage;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class  DefaultResponseHandler extends JsonHttpResponseHandler {

	private Context context;

	AlertDialog alertDialog;

	private Activity activity;

	/**
	 * With this constructor the activity and dialog stay null.
	 */
	public DefaultResponseHandler(Context context) {
		this.context = context;
	}

	public DefaultResponseHandler(Context context, Activity activity, AlertDialog alertDialog) {
		this.context = context;
		this.activity = activity;
		this.alertDialog = alertDialog;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		// The two branches exclude each other, so a dropped connection is never reported as an
		// error.
		if(!NetworkUtil.isOnline(context)){
			NetworkUtil.reDirectOffline(context);
		}else {
			CrasherAppUtil.reportError(context, throwable, errorResponse == null ? "" : errorResponse.toString());
		}

		// Runs after either branch, so a downtime window opens the server-down screen whatever the
		// network state.
		ServerDownHandler.checkServerDown(context);

		// The null check keeps the message step from running when no JSON body came back.
		if(statusCode == ConstValues.ERROR_CODE_FOR_MESSAGE_HAS_OFFENSIVE_WORD && errorResponse != null)
			getCommentErrorMessage(errorResponse.toString(), statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		if(!NetworkUtil.isOnline(context)){
			NetworkUtil.reDirectOffline(context);
		}else {
			CrasherAppUtil.reportError(context, throwable, errorResponse == null ? "" : errorResponse.toString());
		}
		ServerDownHandler.checkServerDown(context);
		if(statusCode == ConstValues.ERROR_CODE_FOR_MESSAGE_HAS_OFFENSIVE_WORD)
			getCommentErrorMessage(errorResponse.toString(), statusCode);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		if(!NetworkUtil.isOnline(context)){
			NetworkUtil.reDirectOffline(context);
		}else {
			// The raw text body is used as the error message.
			CrasherAppUtil.reportError(context, throwable, responseString);
		}
		ServerDownHandler.checkServerDown(context);
		if(statusCode == ConstValues.ERROR_CODE_FOR_MESSAGE_HAS_OFFENSIVE_WORD)
			getCommentErrorMessage(responseString, statusCode);
	}

	/**
	 * The body is parsed as CrasherErrorMessage JSON, and only its message is shown; an empty body
	 * shows nothing.
	 */
	private void getCommentErrorMessage(String errorResponse, int statusCode)  {
		Gson gson = new Gson();
		CrasherErrorMessage errorMessage =  gson.fromJson(errorResponse.toString(), CrasherErrorMessage.class);
		if (errorMessage == null)
			return;
		String errorMsg = errorMessage.getMessage();
		// This is reached only with the offensive-word status, so the call always takes its toast
		// branch.
		CrasherAppUtil.showToastMessageWhenOffenciveWord(context, statusCode, errorMsg, activity, alertDialog);
	}

}
