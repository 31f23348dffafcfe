/*
 * Static helpers shared across screens: one process-wide progress dialog, window bar styling,
 * design screenshot URLs and captions, HTTP client factories, the stored user and error reporting.
 * reportError closes the loading dialog, then posts the stack trace, user id and a random
 * reference id to the error endpoint with a handler that ignores the reply, and the response
 * handlers in this package send their failures through it. The navigation ids and badge count are
 * public mutable statics that other code reads and writes. isTriedThreeTimes keeps its counter in
 * shared preferences between calls.
 */
package com.evsaza.hshandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.enums.DesignType;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class CrasherAppUtil {

	/**
	 * Public mutable statics holding the selected item of each bottom navigation bar; any screen
	 * may reassign them, so they hold whatever was written last.
	 */
	public static int CURRENT_NAVIGATION_BAR=R.id.navigation_designs;
	public static int CURRENT_ADMIN_NAVIGATION_BAR=R.id.admin_navigation_designs;
	public static int CURRENT_MARKETING_NAVIGATION_BAR=R.id.marketing_navigation_notification;
	public static int CURRENT_PROFILE_NAVIGATION_BAR=R.id.profile_mydesigns;
	/**
	 * Built lazily by getHttpClient and then shared for the life of the process.
	 */
	private static OkHttpClient client;

	/**
	 * Read only when setNotificationBadge binds a badge, so changing it later does not update
	 * badges already shown.
	 */
	public static int DESIGN_NOTIFICATION_BADGE_NUMBER=0;

	/**
	 * At most one progress dialog is held at a time; it stays tied to the Context it was created
	 * with until hideLoading clears it.
	 */
	private static ProgressDialog dialog;

	public static void showLoading(Context ctx, String msg) {
		// If a dialog already exists, the new ctx is ignored and only the message changes, so a
		// call from another screen reuses the old window.
		if (dialog == null)
			dialog = new ProgressDialog(ctx);

		dialog.setMessage(msg);
		// Showing only when hidden lets repeated calls just update the text; cancel is turned off
		// so back or an outside tap cannot close it.
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	public static void hideLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Dropping the reference makes the next showLoading build a dialog on the caller's
			// current context.
			dialog = null;
		}
	}

	public static void setTopBar(Window window, Resources resources) {
		// Strictly greater, so API 21 keeps the default bars and the styling runs on 22 and up.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			Drawable background = resources.getDrawable(R.drawable.gradian_background);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(resources.getColor(android.R.color.transparent));
			window.setNavigationBarColor(resources.getColor(android.R.color.transparent));
			// Both system bars are transparent and the window background draws under them, so the
			// gradient shows behind the bars.
			window.setBackgroundDrawable(background);
		}
	}
	
	public static Uri getDesignUri(Design design) {
		// The model-updated timestamp is used as the query name, so the URL changes on each save
		// and a cache keyed by URL fetches again; id 42 with timestamp 1700 gives
		// .../42/screenShot.jpg?1700=.
		return Uri.parse(UrlBuilder.buildUrl(Constant.apiBasePathDesigns) + "/" + design.getId()  + "/screenShot.jpg?" + design.getModelUpdatedTimestamp() + "=");
	}
	
	public static Uri getDesignUri(String designId) {
		// With no timestamp this URL stays the same for every version of the design.
		return Uri.parse(UrlBuilder.buildUrl(Constant.apiBasePathDesigns) + "/"+ designId + "/screenShot.jpg");
	}

	// Builds the "designed by / cloned by" caption for a design.
	public static String getDesignBy(Design design, String activityName) {

		String designBy;

		// Challenge designs win over parent info: only the ChallengeDetails screen shows plain By,
		// any other screen shows Cloned By with the designer's own name.
		if (design.getChallengeDesign()) {
			designBy="ChallengeDetails".equals(activityName) ? "By "+design.getDesignerName():"Cloned By "+design.getDesignerName();
		} else if(design.getParentDesignerName() != null && !design.getParentDesignerName().equals("")){
			designBy = "Cloned From "+design.getParentDesignerName();
		} else {
			designBy = "Designed By "+design.getDesignerName();
		}

		return designBy;

	}

	public static OkHttpClient getHttpClient(){
		if(client == null) {
			synchronized (CrasherAppUtil.class) {
				// Checked again under the lock so two threads that both saw null build only one
				// client.
				if (client == null) {
					// A read timeout of zero turns read timeouts off for long-lived calls, and
					// pings every 60 seconds check HTTP/2 and web socket connections.
					client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).pingInterval(60, TimeUnit.SECONDS).build();
				}
			}
		}
		return client;
	}

	public static AsyncHttpClient get() {
		// Unlike getHttpClient, a new client is made on every call, with a 20000 ms timeout.
		AsyncHttpClient client =  new AsyncHttpClient();
		client.setTimeout(20000);
		return client;
	}

	public static void setNotificationBadge(Context context, BottomNavigationView bottomNavigationView){

		// Takes the menu view as the first child of the bar and badges its first item.
		BottomNavigationMenuView bottomView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
		View v = bottomView.getChildAt(0);

		// Each call binds a new badge view showing the count at call time.
		QBadgeView qbadge = new QBadgeView(context);
		qbadge.bindTarget(v)
				.setBadgeNumber(CrasherAppUtil.DESIGN_NOTIFICATION_BADGE_NUMBER)
				.setBadgeGravity(Gravity.CENTER | Gravity.TOP);

	}

	/**
	 * Obtains the current logged in user representation from Shared Preferences.
	 * @param context the context
     */
	public static Designer getUser(Context context){
		// Keys never stored come back null and roles fall back to an empty set; the flags, counts
		// and remaining fields are fixed defaults, not stored values.
		SharedPreferences userPreferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		return new Designer(
				userPreferences.getString("id", null),
				userPreferences.getString("username", null),
				userPreferences.getString("displayName", null),
				userPreferences.getString("imageUrl", null),
				false,
				false,
				userPreferences.getString("facebookId", null),
				userPreferences.getString("loggedInFrom", null),
				false,
				0,
				0,
				null,
				null,
				userPreferences.getStringSet("roles", new HashSet<String>()),
				"");
	}

	public static void reportError(Context ctx, Throwable throwable, String errMessage){

		try{
			// The dialog is closed first so an error does not leave the screen blocked behind it.
			hideLoading();

			StringWriter writer = new StringWriter();
			throwable.printStackTrace(new PrintWriter(writer));

			String referenceId = UUID.randomUUID().toString();

			AsyncHttpClient crasherAppClient = get();

			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("referenceId", referenceId);
			// The user comes from Config, not from the passed context.
			jsonRequest.put("userId", Config.getUser().getId());
			jsonRequest.put("errorMessage", errMessage);
			jsonRequest.put("stacktrace", writer.toString());
			// The context's class name records which screen or component hit the error.
			jsonRequest.put("className", ctx.getClass().getName());
			jsonRequest.put("os", "android");

			//add the json request....
			StringEntity se = new StringEntity(jsonRequest.toString(), "UTF-8");

			//send the json request....
			crasherAppClient.post(ctx, UrlBuilder.buildUrl(Constant.appErrorApi), se, "application/json", new NoResponseHandler());

			// Closing a StringWriter has no effect; its text is already in the JSON.
			writer.close();

		} catch(Exception e) {
			// Any failure while building or sending the report, such as a JSON error or a null
			// throwable, is only printed, so reporting never throws into the caller.
			e.printStackTrace();
		}

	}

	/**
	 * Returns true on every third call and resets the stored count: stored 0 gives 1 and false, 1
	 * gives 2 and false, 2 gives 3 and true with 0 stored again.
	 */
	public static boolean isTriedThreeTimes(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("DOWNLOAD_RETRY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sharedPreferences.edit();

		int downloadCount = sharedPreferences.getInt("CountRetry",0) + 1 ;

		boolean  isRetryCountReached = false;

		if(downloadCount >= 3){

			isRetryCountReached = true;

			editor.putInt("CountRetry",0);
			editor.apply();

		}else {

			isRetryCountReached = false;

			editor.putInt("CountRetry",downloadCount);
			editor.apply();

		}
		return isRetryCountReached;
	}

	/**
	 * Opens the private preferences file named key; the caller must apply or commit the edits.
	 */
	public static SharedPreferences.Editor getEditor(Context context, String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sharedPreferences.edit();
	}

	/**
	 * A new list on each call, in Clone, Template, New order, so callers may change it.
	 */
	public static List<String> getDesignTypeList(){
		List<String> designTypeList = new ArrayList<String>();
		designTypeList.add(DesignType.Clone.toString());
		designTypeList.add(DesignType.Template.toString());
		designTypeList.add(DesignType.New.toString());

		return designTypeList;
	}

	public static void showToastMessageWhenOffenciveWord(Context context, int statusCode, String errorMessage, Activity activity, AlertDialog alertDialog){
		// Only the offensive-word status shows a toast; any other status closes the given dialog
		// or, with no dialog, hides the keyboard from the focused view.
		if(statusCode == ConstValues.ERROR_CODE_FOR_MESSAGE_HAS_OFFENSIVE_WORD){
			// Concatenating with an empty string turns a null message into the text null instead
			// of throwing.
			Toast.makeText(context,""+errorMessage,Toast.LENGTH_LONG).show();
		}else{
			if(alertDialog != null)
				alertDialog.dismiss();
			else if(activity != null && activity.getCurrentFocus() != null){
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
}
