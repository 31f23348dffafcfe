/*
 * Decides, from the extras a screen is started with, whether to offer publishing a design, and
 * then carries out the publish request. getIntentData filters on design type, state and the
 * presence of a local design file. publishMessageState then sends challenge entries through a
 * server time-left check, shows an UnchangedChallenge popup when publishing is not allowed, and
 * otherwise shows a confirmation dialog. Both dialog buttons end by calling
 * AppRating.checkUserRateState, the confirm button only after sending the publish request.
 */
package com.evsaza.hshandroid;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.enums.DesignKeys;
import com.evsaza.hshandroid.enums.DesignType;
import com.evsaza.hshandroid.util.AppRating;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.DefaultTextResponseHandler;
import com.evsaza.hshandroid.util.FileDownloadUtil;

import cz.msebera.android.httpclient.Header;

public class DesignStateHandler {

    public static void getIntentData(Bundle bundle, final Context context) {
        if (bundle != null) {
            final String designId = bundle.getString("designId");
            final String designState = bundle.getString(DesignKeys.state.toString());
            final String myId = bundle.getString(DesignKeys.myId.toString());
            final String designType = bundle.getString(DesignKeys.designType.toString());
            // Boolean.valueOf is true only for the text "true" in any letter case, so a missing
            // extra (null) reads as false.
            final boolean isChallenge = Boolean.valueOf(bundle.getString(DesignKeys.isDesignChallenge.toString()));
            final boolean createChallenge = Boolean.valueOf(bundle.getString(DesignKeys.isCreateChallenge.toString()));
            final boolean allowToPublish =Boolean.valueOf(bundle.getString(DesignKeys.isAllowToPublish.toString()));
            // Only New, Template and Clone designs that are not yet PUBLISHED and whose file
            // exists locally reach the prompt; anything else, including a null bundle, does
            // nothing.
            if ((DesignType.New.toString().equals(designType) || DesignType.Template.toString().equals(designType)|| DesignType.Clone.toString().equals(designType)) && !"PUBLISHED".equals(designState) && FileDownloadUtil.designFileExists(designId)) {
                 publishMessageState(isChallenge, createChallenge, allowToPublish, designId, myId, context);
            }
        }
    }
    private static void publishMessageState(boolean isChallenge, boolean createChallenge, boolean allowToPublish, String designId, String myId, Context context) {
        // Joining an existing challenge (isChallenge true, createChallenge false) first requires
        // the challenge deadline check; every other case is decided by allowToPublish alone.
        if (createChallenge == false && isChallenge == true) {
            checkChallengeExpired(allowToPublish, designId, myId, context);
        }
        else if(!allowToPublish){
             alertDialogForUnChangedChallenge(context);
        }else{
            alertDialogForPublish(designId, myId, context);
        }
    }

    private static void checkChallengeExpired(Boolean allowToPublish, String designId, String myId, Context context) {
        String getUrl = UrlBuilder.buildUrl(Constant.challengeTimeLeftUrl) + designId;
        CrasherAppUtil.get().get(context, getUrl, new DefaultTextResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The response text is parsed as the remaining time: "120" with allowToPublish
                // true shows the publish dialog, while "0" with allowToPublish true shows nothing
                // at all.
                if (Integer.valueOf(response) > 0 && allowToPublish)
                    alertDialogForPublish(designId, myId, context);
                else if(!allowToPublish)
                    alertDialogForUnChangedChallenge(context);
            }


        });
    }

    private static void alertDialogForPublish(final String designId, final String myId, final Context context) {
        // Not cancelable, so the user has to pick one of the two buttons.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme).setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.custom_dialog, null);
        alertDialog.setView(dialogLayout);

        TextView dialogTitile = dialogLayout.findViewById(R.id.dialogTitile);
        // The PublishDesign string array supplies the title, body, cancel and confirm text at
        // indexes 0, 1, 2 and 3, so it needs at least four entries.
        String[] textArray = context.getResources().getStringArray(R.array.PublishDesign);
        dialogTitile.setText(textArray[0]);

        TextView dialogText = dialogLayout.findViewById(R.id.dialogText);
        dialogText.setText(textArray[1]);

        final TextView dialogConfirm = dialogLayout.findViewById(R.id.dialogConfirm);
        dialogConfirm.setText(textArray[3]);
        final TextView dialogCancel = dialogLayout.findViewById(R.id.dialogCancel);
        dialogCancel.setText(textArray[2]);

        final AlertDialog dialog = alertDialog.create();
        // Clears the window background so only the custom layout is drawn.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDesign(designId, myId, context);
                dialog.dismiss();
            }

        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppRating.checkUserRateState(context);
            }
        });
        dialog.show();
    }

    private static void alertDialogForUnChangedChallenge(Context context) {
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("UnchangedChallenge");
        customPopup.setArrayId(R.array.UnchangedChallenge);
        new CustomDialogViewAdapter(context).setDefaultDialogStyle(customPopup);
    }

    /**
     * Sends the publish GET without waiting: the default handler deals with the response, and the
     * rating check runs immediately rather than after the server answers.
     */
    private static void publishDesign(String designId, String myId, Context context) {
        String getUrl = UrlBuilder.buildUrl(Constant.designPublishUrl) + designId + "?myId=" + myId;
        CrasherAppUtil.get().get(context, getUrl, new DefaultResponseHandler(context));
        AppRating.checkUserRateState(context);
    }

}
