/*
 * Decides whether to show the user a one-time rating dialog, and handles that dialog's three
 * buttons. checkUserRateState reads an already-rated flag from the shared USER_INFO preferences
 * and a popup-shown flag from a preferences file named by the current user's id. It then asks the
 * server for the user's design count and opens the dialog only when neither flag is set and the
 * count equals limittedCount. showRatingPopup stores the popup-shown flag, and updatePreference
 * clears it. The dialog's buttons lead to the store page, to a PATCH request through
 * updateAlreadyRated, or to a plain dismiss.
 */
package com.evsaza.hshandroid.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evsaza.hshandroid.JsonBuilder;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.StandardCharsets;

import static com.evsaza.hshandroid.util.ConstValues.ALREADY_RATED;
import static com.evsaza.hshandroid.util.ConstValues.APPLICATION_JSON_STRING;
import static com.evsaza.hshandroid.util.ConstValues.POPUP_SHOWED;
import static com.evsaza.hshandroid.util.ConstValues.USER_INFO_STRING;
import static com.evsaza.hshandroid.util.ConstValues.limittedCount;

/**
 * AppRating will maintain rating.
 */

public class AppRating {

    /**
     * Check user already rated or not , if first time user he will get rate popup.
     * @param context which activity need to popup
     */
    public static void checkUserRateState(final Context context) {
        //Shared preference for already login details
        final boolean isAlreadyRated = context.getSharedPreferences(USER_INFO_STRING, Context.MODE_PRIVATE)
                .getBoolean(ALREADY_RATED, false);
        // Naming the preferences file after the user id keeps this flag separate for each user on
        // the device. Both flags are read before the request starts, so the callback uses the
        // values from that moment, not later ones.
        final boolean isPopupShowed = context.getSharedPreferences(Config.getUser().id, Context.MODE_PRIVATE)
                .getBoolean(POPUP_SHOWED, false);
        // The count endpoint is the built base URL with the user id appended directly after the
        // trailing slash.
        StringBuffer designUrl = new StringBuffer(UrlBuilder.buildUrl("/api/v1/3d/service/designer/designsCount/"));
        designUrl.append(Config.getUser().getId());
        // The GET is asynchronous, so the popup may appear after the caller has moved on; the
        // captured context must still be able to host a dialog by then.
        CrasherAppUtil.get().get(context, designUrl.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String designCount = new String(responseBody, StandardCharsets.UTF_8);
                // The body must be plain integer text; anything else makes parseInt throw a
                // NumberFormatException inside the callback.
                int count = Integer.parseInt(designCount);
                // The count must match exactly: with limittedCount 4, a count of 4 shows the
                // popup, but a user whose count goes from 3 to 5 between checks never sees it.
                if (!isAlreadyRated && !isPopupShowed && count == limittedCount) {
                    showRatingPopup(context);
                }
            }

            // A failed request is ignored, so no popup is shown and nothing is retried.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Update the preference.
     * @param applicationContext
     */
    public static void updatePreference(Context applicationContext) {
        // Setting the flag back to false for the current user lets the popup appear again the next
        // time the count check passes.
        SharedPreferences preferences = applicationContext
                .getSharedPreferences(Config.getUser().id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(POPUP_SHOWED, false);
        editor.apply();
    }

    /**
     * Show the user rate popup
     * @param context
     */
    private static void showRatingPopup(Context context){
        // Because the dialog is not cancelable, back presses and outside taps do not close it;
        // only the three buttons do.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setCancelable(false);
        final View mView = View.inflate(context, R.layout.app_rating_layout, null);
        final AlertDialog dialog;
        mBuilder.setView(mView);
        TextView rateMessage = mView.findViewById(R.id.rate_text);
        rateMessage.setText(context.getResources().getString(R.string.rating_message));
        //Remember that the rating popup was shown for this user
        SharedPreferences preferences = context.getSharedPreferences(Config.getUser().id, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(POPUP_SHOWED, true);
        editor.apply();
        // The flag has already been applied before the dialog is created, so it stays set even if
        // the dialog never reaches the screen.
        dialog = mBuilder.create();
        // The window can be null, so the transparent background is applied only when a window
        // exists; the layout's own shape then shows instead of the default frame.
        if(dialog.getWindow()!=null ) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // Listeners are attached before show so that every button works from the first frame.
        popupOptionClickHandler(context, mView, dialog);
       dialog.show();
    }

    /**
     * Popup option click handling.
     * @param context
     * @param mView  popup view holding the options
     * @param dialog popup to dismiss on click
     */
    private static void popupOptionClickHandler(final Context context, View mView, final AlertDialog dialog) {
        TextView alreadyRated = mView.findViewById(R.id.alreadyRated);
        // on already rated button click
        alreadyRated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only this button contacts the server; maybe later just closes the dialog and
                // leaves both flags as they are.
                updateAlreadyRated(context);
            }
        });
        final TextView no = mView.findViewById(R.id.maybeLater);
        // on maybe later button click
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final TextView rate = mView.findViewById(R.id.rate);
        // rate now button click
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                intentToRate(context);
            }
        });
    }

    /**
     * Handling intent rating.
     * @param context
     */
    private static void intentToRate(Context context) {
        // The market scheme opens the store app directly for this package.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the app's back stack, and the other two flags
        // open it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     *Already rated calling web api.
     * @param context
     */
    public static void updateAlreadyRated(final Context context){
        // The JSON body comes from JsonBuilder, and the request is sent as a PATCH to the designer
        // resource for the current user id.
        StringEntity nameEntity = JsonBuilder.buildJsonForUpdateRating();
        StringBuffer url = new StringBuffer(UrlBuilder.buildUrl("/api/v1/3d/service/designers/"));
        url.append(Config.getUser().getId());
        CrasherAppUtil.get().patch(context, url.toString(), nameEntity, APPLICATION_JSON_STRING,
                new DefaultResponseHandler(context));
    }
}
