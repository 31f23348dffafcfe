/*
 * Shows the signed-in admin's profile card (name, photo, app version text and design counts
 * fetched from the server) and offers dialogs for renaming, manual sync and logout. onCreateView
 * keeps the name and count TextViews in fields so the name-edit dialog and the asynchronous
 * summary callback can write into them after the view is built. changeDesignerName and logout are
 * static and take a Context rather than using the fragment. They update the user object held by
 * Config, the "USER_INFO" preferences and the server.
 */
package com.evsaza.hshandroid.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.CustomDialogViewAdapter;
import com.evsaza.hshandroid.MainActivity;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.domain.Profile;
import com.evsaza.hshandroid.fragments.RefreshableFragment;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

public class AdminInfoFragment extends Fragment implements RefreshableFragment {

    private TextView tvAdminName;
    private SharedPreferences sharedpreferences;
    private TextView tvDesignsCount;
    private TextView tvPublishedCount;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_admin_info, container, false);
        // This is the same "USER_INFO" preferences file that changeDesignerName writes to and
        // logout clears.
        sharedpreferences = getActivity().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        TextView versionNumberTv = view.findViewById(R.id.tvVersionNo);
        tvAdminName = view.findViewById(R.id.tvAdminName);
        tvDesignsCount = view.findViewById(R.id.tvDesignsCount);
        TextView tvHeading = view.findViewById(R.id.tvAdminInfoHeading);
        ImageView profileImageView = view.findViewById(R.id.ivAdminProfileInfoPhoto);
        ImageView editIcon = view.findViewById(R.id.ivEditAdminName);
        Button logoutButton = view.findViewById(R.id.btnLogout);
        TextView designsLabel = view.findViewById(R.id.tvDesignsLable);
        tvPublishedCount = view.findViewById(R.id.tvPublishedCount);
        TextView tvPublishedLabel = view.findViewById(R.id.tvPublishedLabel);
        ImageView ivManualSync = view.findViewById(R.id.ivManualSync);

        // The font is read from assets once and shared by the six text views below.
        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "Poppins-Medium.otf");
        tvAdminName.setTypeface(custom_font);
        logoutButton.setTypeface(custom_font);
        designsLabel.setTypeface(custom_font);
        tvDesignsCount.setTypeface(custom_font);
        tvPublishedLabel.setTypeface(custom_font);
        tvPublishedCount.setTypeface(custom_font);


        versionNumberTv.setText("App version- " + "2.9.9");
        // The name and photo come from the user held by Config, not from the preferences file.
        tvAdminName.setText(Config.getUser().getDisplayName());
        Picasso.get().load(Config.getUser().getImageUrl()).into(profileImageView);

        // The heading's left-to-right gradient, from the primary colour to green, is built in code
        // instead of coming from the layout.
        tvHeading.setBackground(new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                        ContextCompat.getColor(getActivity(), R.color.greenColor)}
        ));
        logoutButton.setOnClickListener(v -> logoutAlertDialog());

        // The request is asynchronous, so the two count views keep their layout text until the
        // response arrives.
        getAndShowProfileSummery();

        // Any earlier tint is cleared before the dark primary tint is applied.
        editIcon.clearColorFilter();
        editIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // The dialog is given the current name as its prefilled text and also the name TextView
        // itself, marked as the admin variant.
        editIcon.setOnClickListener(e -> {
            String editTextMessage = tvAdminName.getText().toString();
            CustomPopup customPopup = new CustomPopup();
            customPopup.setPopupType("EditDesignerName");
            customPopup.setArrayId(R.array.EditDesignerName);
            customPopup.setEditTextMessage(editTextMessage);
            customPopup.setTvDesignerName(tvAdminName);
            customPopup.setAdminName(true);
            CustomDialogViewAdapter alertDialog = new CustomDialogViewAdapter(getContext());
            alertDialog.setEditDialogStyle(customPopup);
        });

        ivManualSync.setColorFilter(Color.WHITE);
        ivManualSync.setOnClickListener(e -> manualSyncAlert());
        return view;
    }

    /**
     * The popup type string and the array resource together choose what the dialog shows; nothing
     * else is passed.
     */
    private void manualSyncAlert() {
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("ManualSync");
        customPopup.setArrayId(R.array.ManualSync);
        CustomDialogViewAdapter myDialog = new CustomDialogViewAdapter(getContext());
        myDialog.setDefaultDialogStyle(customPopup);
    }

    /**
     * Updates the name in three places, in this order: the user held by Config, the preferences
     * file (apply writes in the background), then a PATCH request. For the name "Ann" the body is
     * {"displayName":"Ann"}. Nothing here reverts the local copies if the request fails.
     */
    public static void changeDesignerName(Context mContext, String displayName) {
        Config.getUser().setDisplayName(displayName);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit();
        editor.putString("displayName", displayName);
        editor.apply();
        JSONObject jsonParams = new JSONObject();
        StringEntity entity = null;
        // Building the JSON and building the entity share one try block; any exception shows a
        // short toast.
        try {
            jsonParams.put("displayName", displayName);
            entity = new StringEntity(jsonParams.toString(), "UTF-8");
        } catch (Exception e) {
            Toast.makeText(mContext, "Edit failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
        // The user id is appended directly to the built designer-details URL, with no separator
        // added here.
        CrasherAppUtil.get().patch(mContext, UrlBuilder.buildUrl(Constant.designerDetailsUrl) + Config.getUser().getId(), entity, "application/json"
                , new DefaultResponseHandler(mContext) {});
    }

    /**
     * Besides the "Logout" content, the popup gets the hosting activity and a flag marking this as
     * an admin logout.
     */
    private void logoutAlertDialog(){
        FragmentActivity activity = getActivity();
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("Logout");
        customPopup.setArrayId(R.array.Logout);
        customPopup.setActivity(activity);
        customPopup.setAdminLogout(true);
        CustomDialogViewAdapter myDialog = new CustomDialogViewAdapter(getContext());
        myDialog.setDefaultDialogStyle(customPopup);
    }

    /**
     * Signs the user out of every service before leaving. The topic unsubscribe reads the user id
     * from Config, and the Facebook logout runs only when loggedInFrom is exactly "FACEBOOK".
     * Google sign-out always runs. After that the preferences are cleared, MainActivity is started
     * and the current task's activities are finished.
     */
    public static void logout(Context context, Activity activity){
        // FirebaseMessaging.getInstance needs a default FirebaseApp, so the app is initialised
        // first.
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(Config.getUser().getId());
        Intent i = new Intent(context, MainActivity.class);
        if("FACEBOOK".equals(Config.getUser().getLoggedInFrom()))
            LoginManager.getInstance().logOut();
        SharedPreferences preferences = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        // The client uses the default sign-in options; signOut returns a task that is not awaited.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
        signInClient.signOut();
        // commit writes synchronously, so the cleared preferences are on disk before MainActivity
        // starts.
        preferences.edit().clear().commit();
        activity.startActivity(i);
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, so Back cannot return to them.
        activity.finishAffinity();
    }

    /**
     * Fetches the profile summary for the current user id and writes the total and published
     * design counts into the two count views.
     */
    private void getAndShowProfileSummery(){
        CrasherAppUtil.get().get(getContext(), UrlBuilder.buildUrl(Constant.profileSummaryUrl) + Config.getUser().getId(), new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Gson fills Profile by matching JSON field names to the class's fields.
                Profile profile = new Gson().fromJson(response.toString(), Profile.class);
                tvDesignsCount.setText(profile.getNoOfTotalDesigns());
                tvPublishedCount.setText(profile.getNoOfPublishedDesigns());
            }
        });
    }

    /**
     * RefreshableFragment requires this method; here it does nothing.
     */
    @Override
    public void refresh() {

    }
}
