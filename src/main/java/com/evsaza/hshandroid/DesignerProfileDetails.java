/*
 * Shows one designer's designs, clones, followers or followed designers in a single list, chosen
 * by the intent extras "id", "catagary" and "heading" read in onCreate. onCreate calls exactly one
 * of four loaders. Each loader sends an asynchronous GET that includes designerId, turns the JSON
 * array reply into Design or Designer objects with Gson, and installs a new adapter on the shared
 * listView. The designs and clones requests also send the id stored in the "USER_INFO"
 * preferences. The bottom navigation forwards every tab to BottomBarMain with a "navigation" extra
 * naming the tab.
 */
package com.evsaza.hshandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neonankiti.android.support.design.widget.FlexibleBottomNavigationView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignerProfileDetails extends AppCompatActivity {
    ListView listView;
    /**
     * onCreate fills designerId and catagary from intent extras, and the loaders read designerId
     * when they build their request URLs.
     */
    String designerId,catagary,myId;
    FlexibleBottomNavigationView navigation;
    String heading ="";
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designers_profile_details);
        listView = findViewById(R.id.list_view);
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.enableShiftMode(false);
        // The activity must be started with extras, because getExtras returns null otherwise and
        // the next line would throw.
        Bundle extras = getIntent().getExtras();

        designerId = extras.getString("id");
        catagary = extras.getString("catagary");
        heading = extras.getString("heading");
        navigation.getMenu().getItem(1).setChecked(true);

        // Objects.equals tolerates a null category. A missing or unknown value starts no request
        // and leaves the list empty. Note that "crashes" loads the followers endpoint and
        // "crashing" loads the follows endpoint.
        if (Objects.equals(catagary, "designs")) {
            getAndShowMyDesigns();
        } else if(Objects.equals(catagary, "clones")){
            getAndShowClones();
        } else if(Objects.equals(catagary, "crashes")){
            getAndShowCrashes();
        } else if(Objects.equals(catagary, "crashing")){
            getAndShowMyCrashing();
        }
        // The heading is set right away, before any loader's response arrives, because the
        // requests above only return in their callbacks.
        TextView headingTextView = findViewById(R.id.designerDetailsHeading);
        headingTextView.setText(heading);
    }

    /**
     * Each of the five known items starts BottomBarMain with a "navigation" extra naming the tab
     * and returns true so the item shows as selected. Any other id returns false. This activity is
     * not finished, so it stays on the back stack under the new one.
     */
    private FlexibleBottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new FlexibleBottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_designs:
                    Intent intent = new Intent(DesignerProfileDetails.this, BottomBarMain.class);
                    intent.putExtra("navigation", "designs");
                    startActivity(intent);
                    return true;
                case R.id.navigation_designers:
                    Intent intent2 = new Intent(DesignerProfileDetails.this, BottomBarMain.class);
                    intent2.putExtra("navigation", "designers");
                    startActivity(intent2);
                    return true;
                case R.id.navigation_profile:
                    Intent intent3 = new Intent(DesignerProfileDetails.this, BottomBarMain.class);
                    intent3.putExtra("navigation", "profile");
                    startActivity(intent3);
                    return true;
                case R.id.navigation_myinfo:
                    Intent intent4 = new Intent(DesignerProfileDetails.this, BottomBarMain.class);
                    intent4.putExtra("navigation", "myinfo");
                    startActivity(intent4);
                    return true;
                case R.id.navigation_notification:
                    Intent intent5 = new Intent(DesignerProfileDetails.this, BottomBarMain.class);
                    intent5.putExtra("navigation", "notification");
                    startActivity(intent5);
                    return true;

            }
            return false;
        }
    };

    /**
     * Sends GET designersDesigns/<designerId>?myId=<stored id>, with both ids concatenated as-is.
     * The handler runs later, after onCreate has returned, and replaces whatever adapter the list
     * had.
     */
    private void getAndShowMyDesigns() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(DesignerProfileDetails.this, "http://3d.backend.example/api/v1/3d/service/profile/designersDesigns/" + designerId +"?myId="+getUserFromSharedPref().getId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.d("GetDesigns", "Success! JSON");
                try {
                    Gson gson = new Gson();
                    // Gson maps each JSON object to a Design by field name. An empty array gives
                    // an empty list, which triggers the toast below.
                    Design[] designs = gson.fromJson(response.toString(), Design[].class);
                    Log.d("mydesignssp", response.toString());
                    SharedPreferences preferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The raw reply is cached in "USER_INFO" under the key exactly as spelled
                    // here, so any reader must use the same spelling. commit writes synchronously
                    // before the list is built.
                    editor.putString("myDesings",response.toString());
                    editor.commit();
                    ArrayList<Design> designList = new ArrayList<>(Arrays.asList(designs));
                    try {
                        ListDesignsViewAdapter viewAdapter = new ListDesignsViewAdapter(DesignerProfileDetails.this, R.layout.list_designs, designList);
                        // Only this loader sets the "MYDESIGNS" location on the adapter. The
                        // clones list uses the adapter's default.
                        viewAdapter.setViewLocation("MYDESIGNS");
                        // Keep the scroll position while swapping the adapter
                        Parcelable listState = listView.onSaveInstanceState();
                        listView.setAdapter(viewAdapter);
                        listView.onRestoreInstanceState(listState);
                    } catch ( Exception e) {
                        // If the adapter cannot be built, the previous adapter stays in place and
                        // execution still reaches the empty check.
                        e.getStackTrace();
                    }
                    // This check sits outside the inner try, so the toast still appears when the
                    // adapter step failed.
                    if (designList.isEmpty()) {
                        Toast.makeText(DesignerProfileDetails.this, "No designs found", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // JsonHttpResponseHandler routes failures to different onFailure overloads by
            // error-body type. Only the JSONObject one is overridden, and it only logs, so the
            // user sees no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    /**
     * Follows the same path as getAndShowMyDesigns against designersClones/<designerId>, but it
     * does not cache the reply or set a view location.
     */
    private void getAndShowClones() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The stored user id is appended as myId, as in the designs request.
        client.get(DesignerProfileDetails.this, "http://3d.backend.example/api/v1/3d/service/profile/designersClones/" + designerId +"?myId="+getUserFromSharedPref().getId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.d("GetDesigns", "Success! JSON");

                try {
                    Gson gson = new Gson();
                    Design[] designs = gson.fromJson(response.toString(), Design[].class);
                    ArrayList<Design> designList = new ArrayList<>(Arrays.asList(designs));
                    try {
                        ListDesignsViewAdapter viewAdapter = new ListDesignsViewAdapter(DesignerProfileDetails.this, R.layout.list_designs, designList);
                        // Keep the scroll position while swapping the adapter
                        Parcelable listState = listView.onSaveInstanceState();
                        listView.setAdapter(viewAdapter);
                        listView.onRestoreInstanceState(listState);
                    } catch ( Exception e) {
                        e.getStackTrace();
                    }
                    if (designList.isEmpty()) {
                        Toast.makeText(DesignerProfileDetails.this, "No clones found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    /**
     * Requests follows/<designerId> without myId and shows the result as Designer rows.
     */
    private void getAndShowMyCrashing() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(DesignerProfileDetails.this, "http://3d.backend.example/api/v1/3d/service/profile/follows/" + designerId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.d("get crashings", "Success! JSON" +response.toString());

                try {
                    Gson gson = new Gson();
                    Designer[] designers = gson.fromJson(response.toString(), Designer[].class);
                    ArrayList<Designer> designersList = new ArrayList<>(Arrays.asList(designers));
                    try {
                        ListDesignersViewAdapter viewAdapter = new ListDesignersViewAdapter(DesignerProfileDetails.this, R.layout.list_designers, designersList);
                        // Both designer lists use the "DESIGNERS" mode on
                        // ListDesignersViewAdapter.
                        viewAdapter.setViewCrash("DESIGNERS");
                        // Unlike the design lists, no scroll state is saved around this swap, so
                        // the list shows from its top.
                        listView.setAdapter(viewAdapter);
                    } catch ( Exception e) {
                        e.getStackTrace();
                    }
                    if (designersList.isEmpty()) {
                        Toast.makeText(DesignerProfileDetails.this, "No crashings found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

    /**
     * Mirrors getAndShowMyCrashing but uses the followers endpoint and a different empty-list
     * toast.
     */
    private void getAndShowCrashes() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(DesignerProfileDetails.this, "http://3d.backend.example/api/v1/3d/service/profile/followers/" + designerId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.d("GetDesigners", "Success! JSON" +response.toString());

                try {
                    Gson gson = new Gson();
                    Designer[] designers = gson.fromJson(response.toString(), Designer[].class);
                    ArrayList<Designer> designersList = new ArrayList<>(Arrays.asList(designers));
                    try {
                        ListDesignersViewAdapter viewAdapter = new ListDesignersViewAdapter(DesignerProfileDetails.this, R.layout.list_designers, designersList);
                        viewAdapter.setViewCrash("DESIGNERS");
                        listView.setAdapter(viewAdapter);
                    } catch ( Exception e) {
                        e.getStackTrace();
                    }
                    if (designersList.isEmpty()) {
                        Toast.makeText(DesignerProfileDetails.this, "No crashes found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }
    /**
     * Rebuilds a Designer from the strings stored in "USER_INFO". A missing key becomes null. The
     * remaining constructor arguments are the constants false, 0, 0 and two new empty lists. In
     * this class only getId is read from the result, to fill the myId query parameter.
     */
    private Designer getUserFromSharedPref() {

        SharedPreferences sharedPreferences = getSharedPreferences("USER_INFO", MODE_PRIVATE);
        return new Designer(sharedPreferences.getString("id", null),
                sharedPreferences.getString("username", null), sharedPreferences.getString("displayName", null),
                sharedPreferences.getString("imageUrl", null), sharedPreferences.getString("facebookId", null),
                sharedPreferences.getString("loggedInFrom", null), false, 0,0, new ArrayList(), new ArrayList());
    }
    /**
     * Closes this activity and returns to the one beneath it on the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
