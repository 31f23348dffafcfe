/*
 * Drives the overflow menu for a single design, routing each menu choice to sharing, cloning,
 * editing, renaming, deleting, publishing or unpublishing. Instance methods build CustomPopup
 * confirmation dialogs from the handler's captured design, list, position and adapter. The static
 * methods run the server requests that those dialogs or other screens trigger. Each successful
 * request either rewrites the shared design list and refreshes the adapter, or, when there is no
 * adapter, restarts the Comments screen or finishes the activity. The handler must be constructed
 * with a design and context before onClick installs the menu listener and shows the popup.
 */
package com.evsaza.hshandroid;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.AppEventLogger;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.DefaultTextResponseHandler;
import com.evsaza.hshandroid.util.UnityPlayerLaunchTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so it can be attached to a menu button; one instance serves one
 * design.
 */
public class DesignMenuItemClickHandler implements View.OnClickListener {
    private PopupMenu popup;
    private TextView designNameTextView;
    private Design design;
    private List<Design> designs;
    /**
     * Index of design within designs, used to replace or remove that entry after a server
     * response.
     */
    private int position;
    private Context context;
    private CommonDesignAdapter adapter;
    private LayoutInflater inflater;
    private String designLocation;
    /**
     * Activity found by unwrapping context; only the list constructor sets it, so it stays null
     * for handlers built with the single-design constructor.
     */
    Activity activity;

    /**
     * List-backed constructor: it takes the context from the adapter and picks design as
     * designs.get(position), so position must be a valid index into designs or the get call
     * throws.
     */
    public  DesignMenuItemClickHandler(PopupMenu popup,TextView designNameTextView,List<Design> designs,
                                             CommonDesignAdapter adapter,int position,String designLocation) {
        this.popup = popup;
        this.designNameTextView = designNameTextView;
        this.designs = designs;
        this.adapter = adapter;
        this.context = adapter.getContext();
        this.position = position;
        this.design = designs.get(position);
        this.designLocation=designLocation;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = getActivity(context);
    }
    /**
     * Single-design constructor for screens without a list: designs, adapter and activity stay
     * null and position stays 0, so later updateUI calls take the refreshPage branch.
     */
    public  DesignMenuItemClickHandler(PopupMenu popup,TextView designNameTextView,Design design ,final Context context) {
        this.popup = popup;
        this.designNameTextView = designNameTextView;
        this.context = context;
        this.design = design;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onClick(View v) {
            // The listener is reinstalled on every click before the popup is shown; it reads the
            // handler's fields when an item is selected and always returns true to mark the item
            // as handled.
            popup.setOnMenuItemClickListener(item -> {

                switch (item.getItemId()) {
                    case R.id.menuShare:
                        shareDesign(design, context, activity);
                        break;
                    case R.id.menuClone:
                        validatingConfigurations(design, context, false);
                        break;
                    case R.id.menuEdit:
                        validatingConfigurations(design, context, true);
                        break;
                    case R.id.menuEditName:
                        dialogForEditName();
                        break;
                    case R.id.menuDelete:
                        alertDialogForDelete();
                        break;
                    case R.id.menuUnpublish:
                        alertDialogForUnPublish();
                        break;
                    // Admins get the challenge-publish confirmation dialog, while other users
                    // publish at once without confirming.
                    case R.id.menuPublish:
                        if (Config.getUser().isAdmin())
                            alertDialogForChallengePublish();
                            else
                            publishDesign(position, adapter, design, designs, context);
                        break;
                }
                return true;
            });

        popup.show();//showing popup menu
    }

    /**
     * Sends a GET to the publish URL built from the design id and the current user id; for
     * example, id 42 and user 7 give the base URL followed by 42?myId=7.
     */
    private void publishDesign(int position, CommonDesignAdapter adapter, Design design, List<Design> designs, final Context context) {
        AppEventLogger.logEvent(context, "PublishDesign", design);
        String url = UrlBuilder.buildUrl(Constant.designPublishUrl) + design.getId() + "?myId=" + Config.getUser().getId();
        CrasherAppUtil.get().get(context, url, new DefaultResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The server's response replaces the local design, and its state is then forced to
                // PUBLISHED. updateUI is called with the share flag set, so with an adapter a
                // successful publish goes straight on to the share dialog.
                Design newDesign = new GsonBuilder().create().fromJson(response.toString(), Design.class);
                Activity activity = DesignMenuItemClickHandler.this.getActivity(context);
                Toast.makeText(context,"Your design published",Toast.LENGTH_LONG).show();
                newDesign.setState("PUBLISHED");
                updateUI(position, adapter, newDesign, designs, context,true,activity);
            }

        });
    }
    /**
     * Static so other screens can open the share dialog; it only configures a ShareDesign popup
     * and hands it to CustomDialogViewAdapter for display.
     */
    public static void shareDesign(Design design, final Context context,Activity activity) {
            CustomPopup popup = new CustomPopup();
            popup.setDesign(design);
            popup.setArrayId(R.array.ShareDesign);
            popup.setPopupType("ShareDesign");
            popup.setDesign(design);
            popup.setActivity(activity);
            new CustomDialogViewAdapter(context).setDefaultDialogStyle(popup);

    }

    /**
     * Prefills the rename dialog with the name currently shown in the text view rather than
     * design.getName(), and passes position, list and adapter along with it.
     */
    private void dialogForEditName() {
        String designName = designNameTextView.getText().toString();
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("EditDesignName");
        customPopup.setArrayId(R.array.EditDesignName);
        customPopup.setPosition(position);
        customPopup.setDesign(design);
        customPopup.setmDesignsList(designs);
        customPopup.setAdapter(adapter);
        customPopup.setEditTextMessage(designName);
        new CustomDialogViewAdapter(context).setEditDialogStyle(customPopup);
    }

    private void validatingConfigurations(Design design, Context context, boolean isEdit) {
        // Only continue when the device can enter the Unity player
       CustomDialogViewAdapter customDialogViewAdapter =new CustomDialogViewAdapter(context);
             if(customDialogViewAdapter.isDeviceAvailableForEnterTheUnity())
                checkEditOrClone(design, context, isEdit);

    }

    /**
     * Edit launches the Unity player at once, while clone first shows a CloneDesign confirmation
     * popup that carries designLocation.
     */
    private void checkEditOrClone(Design design, Context context, boolean isEdit) {
        if (isEdit) {
            allowUserToEdit(design, context);
        } else{
            CustomPopup customPopup = new CustomPopup();
            customPopup.setArrayId(R.array.CloneDesign);
            customPopup.setPopupType("CloneDesign");
            customPopup.setDesign(design);
            customPopup.setDesignLocation(designLocation);
            new CustomDialogViewAdapter(context).setDefaultDialogStyle(customPopup);
        }

    }

    /**
     * Static entry point for the clone confirmation: the server creates the copy and returns it as
     * JSON, and only that returned design is opened in the Unity player.
     */
    public static void cloneDesign(final Design design, final Context context, final String designLocation) {
        // Clone - for copying a design
        CrasherAppUtil.showLoading(context, "Loading...");
        // Logs CloneOwnDesign when the design's designer id matches the current user's id, and
        // CloneOthersDesign otherwise.
        if(design.getDesignerId().equals(Config.getUser().getId()))
            AppEventLogger.logEvent(context, "CloneOwnDesign", design);
        else
            AppEventLogger.logEvent(context, "CloneOthersDesign", design);
        // Replaces the earlier Loading text with Downloading before the request starts.
        CrasherAppUtil.showLoading(context, "Downloading...");
        String getUrl = UrlBuilder.buildUrl(Constant.designCloneUrl) + design.getId() + "?myId=" + Config.getUser().getId();
        CrasherAppUtil.get().get(context, getUrl, null, "application/json", new DefaultResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Design clonedDesign = new Gson().fromJson(response.toString(), Design.class);
                UnityPlayerLaunchTask unityPlayerLaunchTask = new UnityPlayerLaunchTask(context, clonedDesign, "Clone",designLocation);
                unityPlayerLaunchTask.execute();
                AppEventLogger.logContentEvent(context, "Clone");
            }
        });
    }

    /**
     * Issues the delete as a GET with a text response handler; the loader shown by
     * eventLoggerForDelete is hidden here, and only on success.
     */
    private static void deleteDesign(final int position,final CommonDesignAdapter adapter,final Design design,final List<Design> designs,final Context context,final Activity activity) {
        String url = UrlBuilder.buildUrl(Constant.designsDeleteUrl) + design.getId();
        CrasherAppUtil.get().get(context, url, null, "application/json", new DefaultTextResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                removeUI(position, adapter,designs,activity);
                CrasherAppUtil.hideLoading();
            }
        });
    }

    /**
     * With an adapter, it drops the entry and refreshes the list. The size check skips removal
     * when position is out of range, for example position 3 in a list of 3, but the adapter is
     * still notified. Without an adapter the design was shown on its own screen, so that activity
     * is finished instead.
     */
    private static void removeUI(int position, CommonDesignAdapter adapter, List<Design> designs, Activity activity) {
        if (adapter!=null) {
            if (designs.size() > position) {
                designs.remove(position);
            }
            adapter.notifyDataSetChanged();
        }else{
            if(activity!=null)
            activity.finish();
        }
    }

    /**
     * With an adapter, it replaces the list entry in place, behind the same range guard as
     * removeUI, and optionally opens the share dialog for the updated design. Without an adapter
     * it restarts the Comments screen and passes the share flag on to it.
     */
    private static void updateUI(int position, CommonDesignAdapter adapter, Design design, List<Design> designs, Context context,boolean isShareDesign,Activity activity) {
        if (adapter!=null) {
            if (designs.size() > position) {
                designs.set(position, design);
            }
            adapter.notifyDataSetChanged();
            if(isShareDesign)
                shareDesign(design,context,activity);
        }else{
            refreshPage(design,context,isShareDesign);
        }
    }

    /**
     * Starts Comments for the design id with isShare and SelfIntent extras. CLEAR_TOP closes any
     * activities above an existing Comments in the task, and NO_ANIMATION suppresses the
     * transition, so the restart looks like an in-place refresh.
     */
    private static void refreshPage(Design design, Context context, boolean isShareDesign) {
        Intent intent = new Intent(context, Comments.class);
        intent.putExtra("designId",design.getId());
        intent.putExtra("isShare",isShareDesign);
        intent.putExtra("SelfIntent",true);
        // setFlags overwrites any earlier flags, so it must come before the two addFlags calls.
        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Makes the same request as publishDesign, but uses the state in the server response as is
     * instead of forcing it to PUBLISHED, and shows the toast after the UI update.
     */
    public static void publishChallengeDesign(final int position, final CommonDesignAdapter adapter, final Design design, final List<Design> designs, final Context context,Activity activity) {
        AppEventLogger.logEvent(context, "PublishDesign", design);
        String url = UrlBuilder.buildUrl(Constant.designPublishUrl) + design.getId() + "?myId=" + Config.getUser().getId();
        CrasherAppUtil.get().get(context, url, new DefaultResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Design newDesign = new GsonBuilder().create().fromJson(response.toString(), Design.class);
                updateUI(position, adapter, newDesign, designs, context,true,activity);
                Toast.makeText(context,"Your design published",Toast.LENGTH_LONG).show();
            }

        });
    }

    private static void unPublishDesign(final int position, final CommonDesignAdapter adapter, final Design design, final List<Design> designs,final Context context,final Activity activity) {
        String url = UrlBuilder.buildUrl(Constant.designUnPublishUrl) + design.getId() + "?myId=" + Config.getUser().getId();
        CrasherAppUtil.get().get(context, url, new DefaultResponseHandler(context) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Design newDesign = new GsonBuilder().create().fromJson(response.toString(), Design.class);
                // On the HOME list an unpublished design is removed from view. Everywhere else,
                // including when there is no adapter, the entry is replaced with the server's copy
                // without opening the share dialog.
                if(adapter!=null&& "HOME".equals(adapter.getViewLocation()))
                removeUI(position,adapter,designs,activity);
                else
                updateUI(position, adapter, newDesign, designs, context,false,activity);

                Toast.makeText(context,"Your design unpublished",Toast.LENGTH_LONG).show();
            }


        });
    }



    /**
     * Shows no dialog itself: it displays the Downloading loader and starts a SocialMediaShareTask
     * for the design id.
     */
    public static void alertDialogForShareDesign(Design design,Context context) {
        CrasherAppUtil.showLoading(context, "Downloading...");
        SocialMediaShareTask shareTask = new SocialMediaShareTask(context, design.getId());
        shareTask.execute();

    }

    /**
     * Builds the UnpublishDesign confirmation popup with everything configureUnpublish takes:
     * position, adapter, design, list and the activity resolved from the context.
     */
    private void alertDialogForUnPublish() {
        Activity activity = getActivity(context);
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("UnpublishDesign");
        customPopup.setArrayId(R.array.UnpublishDesign);
        customPopup.setPosition(position);
        customPopup.setAdapter(adapter);
        customPopup.setDesign(design);
        customPopup.setmDesignsList(designs);
        customPopup.setActivity(activity);
        new CustomDialogViewAdapter(context).setDefaultDialogStyle(customPopup);

    }

    /**
     * Logs the unpublish event before delegating to the request.
     */
    public static void configureUnpublish(final int position, final CommonDesignAdapter adapter, final Design design, final List<Design> designs,final Context context,final Activity activity) {
        AppEventLogger.logEvent(context, "UnPublishDesign", design);
        unPublishDesign(position,adapter,design,designs,context,activity);
    }

    /**
     * The Deleting loader is shown before the request, and deleteDesign's success handler hides
     * it.
     */
    public static void eventLoggerForDelete(final int position, final CommonDesignAdapter adapter, final Design design, final List<Design> designs,final Context context,final Activity activity) {
        AppEventLogger.logEvent(context,"DeleteDesign",design);
        CrasherAppUtil.showLoading(context,"Deleting. One moment please...");
        deleteDesign(position,adapter,design,designs,context,activity);
    }

    private void alertDialogForDelete() {
        Activity activity = getActivity(context);
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("DeleteDesign");
        customPopup.setArrayId(R.array.DeleteDesign);
        customPopup.setPosition(position);
        customPopup.setAdapter(adapter);
        customPopup.setDesign(design);
        customPopup.setmDesignsList(designs);
        customPopup.setActivity(activity);
        new CustomDialogViewAdapter(context).setDefaultDialogStyle(customPopup);

    }

    /**
     * Updates the name locally and refreshes the UI before sending the PATCH, so the new name
     * appears at once; nothing here reverts it if the request fails. Passing a null activity means
     * a caller without a list is handled only through refreshPage.
     */
    public static void changeDesignName(String designName, final String designId, final Context context, final int position,
                                        final Design design,final List<Design> designs,
                                        final CommonDesignAdapter adapter) {
        design.setName(designName);
        updateUI(position, adapter, design, designs, context,false, null);
        // JSONObject.quote escapes the name into a JSON string; for example, My "Room" becomes
        // {"name":"My \"Room\""}.
        String requestJson = "{\"name\":" + JSONObject.quote(designName) + "}";
        StringEntity entity = new StringEntity(requestJson, "UTF-8");
        String url = UrlBuilder.buildUrl(Constant.designNameEditUrl) + "/" + designId;
        CrasherAppUtil.get().patch(context, url, entity, "application/json", new DefaultResponseHandler(context));
    }

    /**
     * Admin path from the publish menu item: shows the PublishChallenge confirmation popup, which
     * carries the same state as the delete and unpublish dialogs.
     */
    private void alertDialogForChallengePublish() {
        CustomPopup customPopup = new CustomPopup();
        customPopup.setArrayId(R.array.PublishChallenge);
        customPopup.setPopupType("PublishChallengeDesign");
        customPopup.setPosition(position);
        customPopup.setAdapter(adapter);
        customPopup.setDesign(design);
        customPopup.setActivity(activity);
        customPopup.setmDesignsList(designs);
        new CustomDialogViewAdapter(context).setDefaultDialogStyle(customPopup);
    }
    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity; for
     * example, a theme wrapper around an Activity returns that Activity after one step. A null
     * context, or a non-wrapper context that is not an Activity, yields null.
     */
    private Activity getActivity(Context context) {
        if (context == null)
        {
            return null;
        }
        else if (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity)context;
            }
            else
            {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }

    /**
     * Opens the stored design directly in the Unity player without a server copy, using the same
     * "Clone" mode string and designLocation as the clone path.
     */
    private void allowUserToEdit(Design design, Context context) {
        AppEventLogger.logEvent(context, "EditDesignEvent", design);
        CrasherAppUtil.showLoading(context, "Loading...");
        UnityPlayerLaunchTask unityPlayerLaunchTask = new UnityPlayerLaunchTask(context, design, "Clone",designLocation);
        unityPlayerLaunchTask.execute();
        AppEventLogger.logContentEvent(context, "Edit");
    }

}
