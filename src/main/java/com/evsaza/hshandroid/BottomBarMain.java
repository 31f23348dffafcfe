/*
 * Hosts the app's main screen: a five-tab bottom bar that swaps fragments into one content area
 * and shows a badge for unread notifications. On start it sends a logged-out user back to
 * MainActivity. It then checks server asset versions in the background and, as needed, clears
 * outdated asset folders, starts a download, forces an update or shows an intro slider. The
 * selected tab lives in navigationBarPosition: the item listener sets it and onResume replays it,
 * so a tab named in the launch intent replaces the default. The notification count is kept in the
 * NOTIFICATION_COUNT preferences. It is read when the screen opens or a push broadcast arrives,
 * and reset when the notifications tab is chosen.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.domain.UnityPackegesVersion;
import com.evsaza.hshandroid.fragments.DesignersFragment;
import com.evsaza.hshandroid.fragments.DesignsFragment;
import com.evsaza.hshandroid.fragments.MyInfoFragment;
import com.evsaza.hshandroid.fragments.NotificationsFragment;
import com.evsaza.hshandroid.fragments.ProfileFragment;
import com.evsaza.hshandroid.util.ConstValues;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.NotificationUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neonankiti.android.support.design.widget.FlexibleBottomNavigationView;
import com.ram.speed.booster.RAMBooster;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;
import java.util.Objects;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class BottomBarMain extends AppCompatActivity implements RatingDialogListener {

    /**
     * One instance per tab, created once in onCreate and reused by every replace, so a tab keeps
     * the same fragment object while this activity lives.
     */
    private Fragment myinfo;
    private Fragment notification;
    private Fragment profile;
    private Fragment designs;
    private Fragment designers;

    /**
     * Listens for local registrationComplete and pushNotification broadcasts; onResume registers
     * it and onPause removes it, so it only reacts while the screen is in front.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    SharedPreferences sharedpreferencesNotification;

    private ProgressDialog progress;
    RAMBooster booster;

    /**
     * Replaced by the parsed server response in roomObjectVersionCheck.
     */
    UnityPackegesVersion unityPackegesVersion = new UnityPackegesVersion();
    private  String TAG = "Booster.Test";
    int notificationCount = 0;
    /**
     * Android build number this code accepts; a server androidAppVersion above it, e.g. 2 against
     * 1, opens ForceUpdate.
     */
    final int androidVersion=1;
    /**
     * Name of the tab to show on resume: designs, designers, myinfo, profile or notification; any
     * other value, including null, shows designs.
     */
    private String navigationBarPosition = "designs";
    /**
     * Compared with the stored appVersion so the intro slider count restarts whenever this value
     * changes.
     */
    String appVersion="2.6.8";

    @SuppressLint("ApplySharedPref")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_bar_main);

        progress = new ProgressDialog(this);

        // Starts the asset version request first; its response arrives later and may open other
        // screens over this one.
        roomObjectVersionCheck();

        // A missing stored user id means no login, so MainActivity is opened and the process is
        // killed before the tab setup below can run.
        if (Objects.equals(getUserFromSharedPref().getId(), null)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        profile = new ProfileFragment();
        designs = new DesignsFragment();
        designers = new DesignersFragment();
        myinfo = new MyInfoFragment();
        notification = new NotificationsFragment();

        navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        navigation.enableShiftMode(false);

        // With extras, the tab named by the navigation extra is shown later in onResume, and a
        // missing key gives null, which falls back to designs there; without extras designs is
        // shown at once and onResume shows it again.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            navigationBarPosition = extras.getString("navigation");
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, designs).commit();
            navigation.getMenu().getItem(0).setChecked(true);
        }

        FirebaseApp.initializeApp(this);

        // Subscribes to the global topic and to a topic named after the user id, so pushes can
        // reach everyone or just this user.
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        FirebaseMessaging.getInstance().subscribeToTopic(getUserFromSharedPref().getId());
        Log.d("idddddd", getUserFromSharedPref().getId());

        sharedpreferencesNotification = getSharedPreferences("NOTIFICATION_COUNT", Context.MODE_PRIVATE);

        // Restores both the tab badge and the launcher icon badge from the stored count,
        // defaulting to 0.
        navigation.setItemBadgeCount(R.id.navigation_notification, sharedpreferencesNotification.getInt("count", 0));
        ShortcutBadger.applyCount(getApplicationContext(), sharedpreferencesNotification.getInt("count", 0));

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("display", "!!!!!!!!!!");
                if (intent.getAction().equals("registrationComplete")) {
                    Log.d("display", "@@@@@@@@@@@");
                } else if (intent.getAction().equals("pushNotification")) {
                    Log.d("display", "############");
                    String message = intent.getStringExtra("message");
                    navigation.setItemBadgeCount(R.id.navigation_notification, sharedpreferencesNotification.getInt("count", 0));
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onResume() {
        super.onResume();
        // Maps each tab name to its menu index (designs 0, designers 1, profile 2, myinfo 3,
        // notification 4) and checks that item so bar and content match.
        if (Objects.equals(navigationBarPosition, "designers")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, designers).commit();
            navigation.getMenu().getItem(1).setChecked(true);
        } else if (Objects.equals(navigationBarPosition, "myinfo")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, myinfo).commit();
            navigation.getMenu().getItem(3).setChecked(true);
        } else if (Objects.equals(navigationBarPosition, "profile")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, profile).commit();
            navigation.getMenu().getItem(2).setChecked(true);
        } else if (Objects.equals(navigationBarPosition, "notification")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, notification).commit();
            navigation.getMenu().getItem(4).setChecked(true);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, designs).commit();
            navigation.getMenu().getItem(0).setChecked(true);
        }
        // The same receiver is registered once per action; the single unregister in onPause drops
        // both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));

        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Back closes every activity in this task and then kills the process, so no earlier screen
     * reappears.
     */
    public void onBackPressed() {
        finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private FlexibleBottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new FlexibleBottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each case records the tab name for onResume before swapping the fragment; the five
            // known ids return true, any other id returns false.
            switch (item.getItemId()) {
                case R.id.navigation_designs:
                    navigationBarPosition = "designs";
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, designs).commit();
                    return true;
                case R.id.navigation_designers:
                    navigationBarPosition = "designers";
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, designers).commit();
                    return true;
                case R.id.navigation_myinfo:
                    navigationBarPosition = "myinfo";
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, myinfo).commit();
                    return true;
                case R.id.navigation_profile:
                    navigationBarPosition = "profile";
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, profile).commit();
                    return true;
                case R.id.navigation_notification:
                    navigationBarPosition = "notification";

                    // Opening notifications resets the stored count to 0 with commit, which writes
                    // synchronously, so a receiver reading the count next sees 0. The tab badge
                    // and the launcher badge are cleared as well.
                    SharedPreferences sharedpreferencesNotification = getSharedPreferences("NOTIFICATION_COUNT", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferencesNotification.edit();
                    editor.putInt("count", 0);
                    editor.commit();
                    navigation.setItemBadgeCount(R.id.navigation_notification, 0);

                    getSupportFragmentManager().beginTransaction().replace(R.id.content, notification).commit();
                    ShortcutBadger.applyCount(getApplicationContext(), 0);
                    return true;
            }
            return false;
        }

    };

    FlexibleBottomNavigationView navigation;

    /**
     * Marks whether the next home start comes back from a popup screen.
     */
    public static void setPreviousActivitySharedPreference(boolean fromPopup, Activity activity) {
        activity.getSharedPreferences(ConstValues.PREVIOUS_ACTIVITY, Context.MODE_PRIVATE).edit()
                .putBoolean(ConstValues.SHRED_PREFERENCE_NEED_TO_GO_POPUP, fromPopup).apply();
    }

    /**
     * Counts one more new design on the designs tab's badge.
     */
    public void showBadge() {
        // The counter is a static field, so it keeps growing across calls in this process and is
        // not saved to preferences.
        CrasherAppUtil.DESIGN_NOTIFICATION_BADGE_NUMBER++;
        navigation.setItemBadgeCount(R.id.navigation_designs, CrasherAppUtil.DESIGN_NOTIFICATION_BADGE_NUMBER);
    }

    /**
     * Builds a star rating dialog with five note texts, starting at 2 stars; each of its three
     * buttons reaches a listener method below.
     */
    private void showRatingDialog_example() {
        new AppRatingDialog.Builder()
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setNeutralButtonText("Later")
                .setNoteDescriptions(Arrays.asList("Very Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                .setDefaultRating(2)
                .setTitle("Rate this application")
                .setDescription("Please select some stars and give your feedback")
                .setStarColor(R.color.starColor)
                .setNoteDescriptionTextColor(R.color.noteDescriptionTextColor)
                .setTitleTextColor(R.color.titleTextColor)
                .setDescriptionTextColor(R.color.descriptionTextColor)
                .setCommentTextColor(R.color.commentTextColor)
                .setCommentBackgroundColor(R.color.commentbackground)
                .setWindowAnimation(R.style.MyDialogSlideHorizontalAnimation)
                .setHint("Please write your comment here ...")
                .setHintTextColor(R.color.hintTextColor)
                .create(this)
                .show();
    }

    /**
     * Every rating dialog button ends in one of these three methods, and each only finishes this
     * activity.
     */
    @Override
    public void onPositiveButtonClicked(int rating, String comment) {
        finish();
    }

    @Override
    public void onNegativeButtonClicked() {
        finish();
    }

    @Override
    public void onNeutralButtonClicked() {
        finish();
    }

    /**
     * Compares server asset versions with those stored in ASSETS_VERSION and decides what to
     * clear, download or show. For each of the four folders, a server version above the stored one
     * (default 0) hands that folder to UnityPlayerActivity.deleteDir. For example, stored 3 and
     * server 4 hands it over, while stored 4 and server 4 does not. On a first run every stored
     * value is 0, so any positive server version passes.
     */
    private void roomObjectVersionCheck(){
        AsyncHttpClient client = new AsyncHttpClient();
        // The four folders whose presence decides below whether app data must be downloaded.
        File BasicModels = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/BasicModels");
        File FloorDesigns = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/FloorDesigns");
        File RoomObjectPackage = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/RoomObjectPackage");
        File ListsData = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/ListsData");

        // Holds the last seen version of each asset folder, the last app version and the slider
        // counter.
        SharedPreferences sharedpreferencesAssetsVersion = getSharedPreferences("ASSETS_VERSION", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferencesAssetsVersion.edit();

        client.get(this, "http://3d.roomplanner.example/api/v1/3d/service/assets/version", new JsonHttpResponseHandler(){

            @SuppressLint("ApplySharedPref")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                Log.d("GetDesigns", "Success! JSON");
                try {
                    Gson gson = new Gson();
                    unityPackegesVersion = gson.fromJson(responseObject.toString(), UnityPackegesVersion.class);

                    if (unityPackegesVersion.getBasicModels() > sharedpreferencesAssetsVersion.getInt("BasicModels", 0)) {
                        UnityPlayerActivity.deleteDir(BasicModels);
                    }

                    if (unityPackegesVersion.getFloorDesigns() > sharedpreferencesAssetsVersion.getInt("FloorDesigns", 0)) {
                        UnityPlayerActivity.deleteDir(FloorDesigns);
                    }

                    if (unityPackegesVersion.getListsData() > sharedpreferencesAssetsVersion.getInt("ListsData", 0)) {
                        UnityPlayerActivity.deleteDir(ListsData);
                    }

                    if (unityPackegesVersion.getRoomObjectPackage() > sharedpreferencesAssetsVersion.getInt("RoomObjectPackage", 0)) {
                        UnityPlayerActivity.deleteDir(RoomObjectPackage);
                    }


                    // forceUpdate finishes this activity, but the rest of this callback still
                    // runs.
                    if(unityPackegesVersion.getAndroidAppVersion()>androidVersion) {
                        forceUpdate();
                    }
                    // If any of the four folders is missing, the 3DModels folder is created with
                    // its parents and DownloadAppData is started.
                    if(!BasicModels.exists() || !FloorDesigns.exists()  || !RoomObjectPackage.exists() || !ListsData.exists()) {

                        File directory = new File("storage/emulated/0/Android/data/com.evsaza.hshandroid/files/3DModels/");
                        if(!directory.exists()) { directory.mkdirs(); }

                        Intent intent = new Intent(BottomBarMain.this, DownloadAppData.class);
                        startActivity(intent);
                    }

                    // The slider count restarts at 0 when appVersion differs from the stored one;
                    // otherwise it grows by 1 per successful check.
                    if (!appVersion.equals(sharedpreferencesAssetsVersion.getString("appVersion",""))){
                        editor.putString("appVersion",appVersion);
                        editor.putInt("showSliderCount", 0);
                    }
                    else{
                        editor.putInt("showSliderCount", sharedpreferencesAssetsVersion.getInt("showSliderCount", 0)+1);
                    }

                    // Server versions are stored only after the checks above, so the next run
                    // compares against them.
                    editor.putInt("BasicModels", unityPackegesVersion.getBasicModels());
                    editor.putInt("FloorDesigns", unityPackegesVersion.getFloorDesigns());
                    editor.putInt("ListsData", unityPackegesVersion.getListsData());
                    editor.putInt("RoomObjectPackage", unityPackegesVersion.getRoomObjectPackage());
                    // commit writes synchronously, so the read below sees the new showSliderCount.
                    // It is 0, 1 and 2 on the first three checks of a new app version, which show
                    // the slider; from 3 on it is not shown.
                    editor.commit();

                    if (sharedpreferencesAssetsVersion.getInt("showSliderCount", 0)<3) {
                        dialogSlider();
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure it only logs, so no folder is touched and nothing is stored.
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    /**
     * Returns true only when an active network exists and is both connected and available;
     * otherwise it shows a toast and returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        Toast.makeText(getApplicationContext(), "Please check your Internet Connection and Refresh!", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Opens ForceUpdate and finishes this activity, so the user leaves the tabs.
     */
    public void forceUpdate() {
        Intent intent = new Intent(getApplicationContext(), ForceUpdate.class);
        startActivity(intent);
        Toast.makeText(getApplicationContext(), "Please update the app!", Toast.LENGTH_LONG).show();
        finish();
    }

    @SuppressLint("InflateParams")
    private void dialogSlider() {

        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slider_layout, null);

        final ViewFlipper viewFlipper = view.findViewById(R.id.viewflipper);

        // Not cancelable, so back and outside taps do not close it; only the close icon dismisses
        // it, while the next and back icons flip the slider pages.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setView(view).show();

        ((ImageView) view.findViewById(R.id.ivNextIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.showNext();
            }
        });

        ((ImageView) view.findViewById(R.id.ivBackIcon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.showPrevious();
            }
        });

        ((ImageView) view.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Reuses the single dialog made in onCreate; the isShowing check keeps it from being shown
     * twice.
     */
    private void showLoading() {
    progress.setMessage("Please wait until finish downloading app data..");
    if (!progress.isShowing()) {
        progress.show();
        }
    }


    private void hideLoading() {
        // Dismisses only when the dialog exists and is showing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Builds a Designer from USER_INFO. Keys never saved come back as null, and a null id is what
     * onCreate treats as logged out. The trailing arguments are fixed values, not read from
     * preferences.
     */
    protected Designer getUserFromSharedPref() {
        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        return new Designer(
                sharedPreferences.getString("id", null),
                sharedPreferences.getString("username", null),
                sharedPreferences.getString("displayName", null),
                sharedPreferences.getString("imageUrl", null),
                sharedPreferences.getString("facebookId", null),
                sharedPreferences.getString("loggedInFrom", null),
                false, 0, 0, null, null
        );
    }
}
