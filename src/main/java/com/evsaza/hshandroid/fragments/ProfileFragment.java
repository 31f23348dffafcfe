/*
 * Shows the signed-in user's profile as five tabbed, paged lists: their designs, clones and
 * favourites (designs), and two designer lists, "crashing" and "crashes", filled from the profile
 * follows and followers endpoints. A bottom navigation bar or onResume picks the tab. It shows
 * that tab's view, resets paging and calls the matching getAndShow method, which posts a paging
 * request and rebuilds the list adapter from the reply. The three design tabs share one design
 * list and the two designer tabs share one designer list. All five tabs share the pageIndex and
 * isBottom fields, so every tab switch resets both. A camera result handler and a logout
 * confirmation dialog are also here.
 */
package com.evsaza.hshandroid.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaza.hshandroid.ListDesignersViewAdapter;
import com.evsaza.hshandroid.ListDesignsViewAdapter;
import com.evsaza.hshandroid.MainActivity;
import com.evsaza.hshandroid.NoInternetConnection;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neonankiti.android.support.design.widget.FlexibleBottomNavigationView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment {

    /**
     * Inflated once in onCreateView and passed into every getAndShow call from listeners and
     * callbacks.
     */
    View rootView;
    /**
     * One dialog shared by all requests. It is created in onCreateView, so showLoading must not
     * run before that.
     */
    private ProgressDialog progress;
    SwipeRefreshLayout swipeLayout;
    SwipeRefreshLayout swipeLayoutClones;
    SwipeRefreshLayout swipeLayoutFavorites;
    /**
     * The first three lists sit inside swipe layouts and are shown or hidden through them. The
     * crashes and crashing lists have no swipe layout and are toggled directly.
     */
    ListView listView, listViewClones, listViewFavorites, listViewCrashes,listViewCrashing;
    /**
     * Built from stored preferences in onCreateView. Its id goes into every request URL.
     */
    Designer me = null;
    /**
     * Key of the current tab, one of "myDesigns", "clones", "favorites", "crashing" or "crashes".
     * onResume reads it to reopen the same tab, and it starts as "myDesigns".
     */
    String itemId= "myDesigns";
    /**
     * Backing list for whichever design tab loaded last. Page 0 replaces its contents and later
     * pages append to it.
     */
    ArrayList<Design> designsArrayList = new ArrayList<>();
    /**
     * Backing list for the two designer tabs, with the same page-0-replaces rule as the design
     * list.
     */
    ArrayList<Designer> designersArrayList = new ArrayList<>();
    /**
     * Zero-based page requested next. Idle scroll listeners advance it, and tab switches and
     * onResume reset it to 0.
     */
    int pageIndex = 0;
    /**
     * Set once a reply holds fewer rows than the page size. While it is true, the scroll listeners
     * stop fetching.
     */
    Boolean isBottom =false;

    private ImageView imageHolder;

    public ProfileFragment() {
    }

    /**
     * Wires the navigation bar, the five lists' scroll-to-end paging and the three pull-to-refresh
     * layouts. No data is fetched here: the first load comes from onResume, which runs after the
     * view exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Built here rather than in a field initializer because it needs the fragment's context.
        progress = new ProgressDialog(this.getContext());
        FlexibleBottomNavigationView navigation = rootView.findViewById(R.id.navigationProfile);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.enableShiftMode(false);
        // When offline, this opens the no-connection screen, but the view is still built and
        // returned.
        if(!isOnline())
        startActivity( new Intent(getContext(),NoInternetConnection.class));
        // Must come before any getAndShow call, because those read me.getId() when building the
        // URL.
        me = getUserFromSharedPref();
        listView =  rootView.findViewById(R.id.list_my_designs_view);
        // Loads the next page once scrolling stops with the last row on screen.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // With 15 rows loaded, the last visible position 14 equals size - 1, so page 1
                    // is requested next.
                    if(listView.getLastVisiblePosition() == designsArrayList.size() -1) {
                        // Advanced before the isBottom check, so it still counts up after the last
                        // page has been reached.
                        pageIndex++;
                        if(!isBottom)
                            getAndShowMyDesigns(rootView);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Uses the same end-of-list test against designsArrayList, because the clones tab fills
        // that same shared list.
        listViewClones =  rootView.findViewById(R.id.list_my_clones_view);
        listViewClones.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    if(listViewClones.getLastVisiblePosition() == designsArrayList.size() -1) {
                        pageIndex++;
                        if(!isBottom)
                            getAndShowClones(rootView);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listViewFavorites =  rootView.findViewById(R.id.list_my_favorites_view);
        listViewFavorites.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    if(listViewFavorites.getLastVisiblePosition() == designsArrayList.size() -1) {
                        pageIndex++;
                        if(!isBottom)
                            getAndShowMyFavorites(rootView);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listViewCrashes =  rootView.findViewById(R.id.list_my_crashes_view);
        listViewCrashes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // The designer tabs compare against designersArrayList, since that is what
                    // their adapters display.
                    if(listViewCrashes.getLastVisiblePosition() == designersArrayList.size() -1) {
                        pageIndex++;
                        if(!isBottom)
                            getAndShowCrashes(rootView);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listViewCrashing =  rootView.findViewById(R.id.list_my_crashing_view);
        listViewCrashing.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    if(listViewCrashing.getLastVisiblePosition() == designersArrayList.size() -1) {
                        pageIndex++;
                        if(!isBottom)
                            getAndShowMyCrashing(rootView);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });



        // A pull reloads the current pageIndex; pageIndex is not reset here. This pull-to-refresh
        // exists only on the three design tabs.
        swipeLayout =  rootView.findViewById(R.id.swipe_container_mydesigns);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAndShowMyDesigns(rootView);
                // The spinner is cleared after a fixed two seconds, however long the request
                // actually takes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000); // Delay


            }
        });
        swipeLayoutClones =  rootView.findViewById(R.id.swipe_container_myclones);
        swipeLayoutClones.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAndShowClones(rootView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayoutClones.setRefreshing(false);
                    }
                }, 2000); // Delay


            }
        });
        swipeLayoutFavorites =  rootView.findViewById(R.id.swipe_container_myfavorites);
        swipeLayoutFavorites.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAndShowMyFavorites(rootView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayoutFavorites.setRefreshing(false);
                    }
                }, 2000); // Delay


            }
        });
        // Set colors of the refreshing animation
        swipeLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light));
        // All three swipe layouts use the same red spinner colour.
        swipeLayoutClones.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light));
        swipeLayoutFavorites.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light));
        return rootView;
    }

    /**
     * Switches tabs from the bottom bar. Each case records the tab key, resets paging, makes only
     * that tab's view visible and loads page 0.
     */
    private FlexibleBottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new FlexibleBottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.mydesigns:
                    itemId ="myDesigns";
                    // Resetting here makes the first reply clear the shared list instead of
                    // appending to another tab's rows.
                    pageIndex = 0;
                    isBottom = false;
                    // Design tabs are toggled through their swipe layouts, which hides or shows
                    // the list inside each one.
                    swipeLayout.setVisibility(View.VISIBLE);
                    swipeLayoutClones.setVisibility(View.INVISIBLE);
                    swipeLayoutFavorites.setVisibility(View.INVISIBLE);
                    listViewCrashes.setVisibility(View.INVISIBLE);
                    listViewCrashing.setVisibility(View.INVISIBLE);
                    getAndShowMyDesigns(rootView);
                    return true;
                case R.id.clones:
                    itemId = "clones";
                    pageIndex = 0;
                    isBottom = false;
                    swipeLayoutClones.setVisibility(View.VISIBLE);
                    swipeLayoutFavorites.setVisibility(View.INVISIBLE);
                    swipeLayout.setVisibility(View.INVISIBLE);
                    listViewCrashes.setVisibility(View.INVISIBLE);
                    listViewCrashing.setVisibility(View.INVISIBLE);
                    getAndShowClones(rootView);
                    return true;
                case R.id.favorites:
                    pageIndex = 0;
                    itemId = "favorites";
                    isBottom = false;
                    swipeLayoutFavorites.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.INVISIBLE);
                    swipeLayoutClones.setVisibility(View.INVISIBLE);
                    listViewCrashes.setVisibility(View.INVISIBLE);
                    listViewCrashing.setVisibility(View.INVISIBLE);
                    getAndShowMyFavorites(rootView);
                    return true;

                // The designer tabs hide all three swipe layouts and show only their bare list.
                case R.id.crashing:
                    pageIndex = 0;
                    itemId = "crashing";
                    isBottom = false;
                    swipeLayoutClones.setVisibility(View.INVISIBLE);
                    swipeLayoutFavorites.setVisibility(View.INVISIBLE);
                    swipeLayout.setVisibility(View.INVISIBLE);
                    listViewCrashes.setVisibility(View.INVISIBLE);
                    listViewCrashing.setVisibility(View.VISIBLE);
                    getAndShowMyCrashing(rootView);
                    return true;

                case R.id.crashes:
                    pageIndex = 0;
                    itemId = "crashes";
                    isBottom = false;
                    swipeLayoutFavorites.setVisibility(View.INVISIBLE);
                    swipeLayoutClones.setVisibility(View.INVISIBLE);
                    swipeLayout.setVisibility(View.INVISIBLE);
                    listViewCrashes.setVisibility(View.VISIBLE);
                    listViewCrashing.setVisibility(View.INVISIBLE);
                    getAndShowCrashes(rootView);
                    return true;



            }
            // Returning false for an unknown item leaves the bar's selection unchanged, while true
            // marks the item selected.
            return false;
        }
    };

    /**
     * Re-shows and reloads the tab named by itemId from page 0 each time the fragment becomes
     * visible. This is also the first load after onCreateView.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume() {
        super.onResume();
        // Cleared so the reloaded tab can page again even if it had reached its end earlier.
        isBottom = false;
        pageIndex = 0;
        if(Objects.equals(itemId, "myDesigns")){
            swipeLayout.setVisibility(View.VISIBLE);
            swipeLayoutClones.setVisibility(View.INVISIBLE);
            swipeLayoutFavorites.setVisibility(View.INVISIBLE);
            listViewCrashes.setVisibility(View.INVISIBLE);
            listViewCrashing.setVisibility(View.INVISIBLE);
            getAndShowMyDesigns(rootView);}
        else if(Objects.equals(itemId, "clones")){
            swipeLayoutClones.setVisibility(View.VISIBLE);
            swipeLayoutFavorites.setVisibility(View.INVISIBLE);
            swipeLayout.setVisibility(View.INVISIBLE);
            listViewCrashes.setVisibility(View.INVISIBLE);
            listViewCrashing.setVisibility(View.INVISIBLE);
            getAndShowClones(rootView);}
        else if(Objects.equals(itemId, "crashes")){
            swipeLayoutFavorites.setVisibility(View.INVISIBLE);
            swipeLayoutClones.setVisibility(View.INVISIBLE);
            swipeLayout.setVisibility(View.INVISIBLE);
            listViewCrashes.setVisibility(View.VISIBLE);
            listViewCrashing.setVisibility(View.INVISIBLE);
            getAndShowCrashes(rootView);}
        else if(Objects.equals(itemId, "crashing")){
            swipeLayoutClones.setVisibility(View.INVISIBLE);
            swipeLayoutFavorites.setVisibility(View.INVISIBLE);
            swipeLayout.setVisibility(View.INVISIBLE);
            listViewCrashes.setVisibility(View.INVISIBLE);
            listViewCrashing.setVisibility(View.VISIBLE);
            getAndShowMyCrashing(rootView);}

        else if(Objects.equals(itemId, "favorites")){
            swipeLayoutFavorites.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.INVISIBLE);
            swipeLayoutClones.setVisibility(View.INVISIBLE);
            listViewCrashes.setVisibility(View.INVISIBLE);
            listViewCrashing.setVisibility(View.INVISIBLE);
            getAndShowMyFavorites(rootView);}
    }

    /**
     * Posts a request for one 15-row page of the user's own designs and, on success, merges it
     * into designsArrayList and rebuilds the list's adapter. The view argument is not used.
     */
    private void getAndShowMyDesigns(View view){

        AsyncHttpClient client = new AsyncHttpClient();
        showLoading();
        // The query carries the user id, the current pageIndex and a fixed page size of 15, so
        // pageIndex 2 asks for rows 30 to 44.
        String url = "http://designs-api.example/api/v1/3d/service/profile/mydesigns/paging?myId="+me.getId()+ "&pageIndex="+pageIndex+"&pageSize=15";
        client.post(this.getContext(), url, null, new JsonHttpResponseHandler() {

            // Suppresses the lint advice to use apply(), since the cache write below uses the
            // synchronous commit().
            @SuppressLint("ApplySharedPref")
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Also called in onFailure and onFinish. This is harmless because hideLoading does
                // nothing once the dialog is closed.
                hideLoading();
                Design[] designs;
                Log.d("GetDesigns", "Success! JSON");
                try {
                    Gson gson = new Gson();
                    // Maps the JSON array straight onto Design objects. A parse error falls into
                    // the outer catch, so the list is left unchanged.
                    designs = gson.fromJson(response.toString(),Design[].class);
                    Log.d("mydesignssp", response.toString());
                    // A short page marks the end. For example, 9 rows means 9 < 15, so isBottom
                    // turns true and scrolling stops fetching. A full 15-row page leaves paging
                    // open.
                    if(designs.length<15) isBottom= true;

                    // Stores the raw reply under the "myDesings" key of the USER_INFO preferences.
                    // Only the latest page is kept, since each call overwrites it.
                    SharedPreferences sharedPref = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE); // 0 - for private mode
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("myDesings",response.toString());
                    editor.commit();
                    // Page 0 starts the list fresh, so a tab switch or reload does not keep rows
                    // from the previous tab or load.
                    if(pageIndex==0) designsArrayList.clear();
                    for(Design d: designs ) {
                        // Removing any element equal under Design's equals before adding moves a
                        // repeated design to the end instead of listing it twice.
                        designsArrayList.remove(d);
                        designsArrayList.add(d);
                    }
                    try {
                        ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(getContext(),
                                R.layout.list_designs,designsArrayList);
                        adapter.setViewLocation("MYDESIGNS");
                        // A new adapter is created on every page. Saving and restoring the list
                        // state around setAdapter keeps the scroll position instead of jumping
                        // back to the top.
                        Parcelable state = listView.onSaveInstanceState();
                        listView.setAdapter(adapter);
                        listView.onRestoreInstanceState(state);
                    }catch (Exception e){e.getStackTrace();}

                } catch (Exception e) { }
            }

            // Failures are only logged and the list keeps its current rows. The log tag is shared
            // by all five loaders.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideLoading();
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }

            // Runs after success or failure, so the dialog is closed even if a success handler
            // throws before its own hideLoading call.
            @Override
            public void onFinish() {
                hideLoading();
            }
        });

    }

    /**
     * Same flow as the designs loader against the clones endpoint, but it writes no preference
     * cache and sets no view location on the adapter.
     */
    private void getAndShowClones(View view){

        AsyncHttpClient client = new AsyncHttpClient();
        showLoading();
        // Uses a 15-row page, matching the size < 15 end check below.
        String url = "http://designs-api.example/api/v1/3d/service/profile/myclones/paging?myId="+me.getId()+ "&pageIndex="+pageIndex+"&pageSize=15";
        client.post(this.getContext(), url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                hideLoading();
                Design[] designs;
                Log.d("GetDesigns", "Success! JSON");
                try {
                    Gson gson = new Gson();
                    designs = gson.fromJson(response.toString(),Design[].class);
                    if(designs.length<15) isBottom= true;
                    if(pageIndex==0) designsArrayList.clear();
                    for(Design d: designs ) {
                        designsArrayList.remove(d);
                        designsArrayList.add(d);
                    }

                    try {
                        ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(getContext(),
                                R.layout.list_designs,designsArrayList);
                        Parcelable state = listViewClones.onSaveInstanceState();
                        listViewClones.setAdapter(adapter);
                        listViewClones.onRestoreInstanceState(state);
                    }catch (Exception e){e.getStackTrace();}

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideLoading();
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });

    }

    /**
     * Same flow as the designs loader against the favourites endpoint, with the adapter tagged
     * "FAVORITES".
     */
    private void getAndShowMyFavorites(View view){

        AsyncHttpClient client = new AsyncHttpClient();
        showLoading();
        String url = "http://designs-api.example/api/v1/3d/service/profile/favourites/paging?myId="+me.getId()+ "&pageIndex="+pageIndex+"&pageSize=15";
        client.post(this.getContext(), url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                hideLoading();
                Design[] designs;
                Log.d("GetDesigns", "Success! JSON");
                try {
                    Gson gson = new Gson();
                    designs = gson.fromJson(response.toString(),Design[].class);
                    Log.d("mydesignssp", response.toString());
                    if(designs.length<15) isBottom= true;

                    // Writes to the same "myDesings" key as the designs loader, so whichever tab
                    // loaded last decides the stored value.
                    SharedPreferences sharedPref = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE); // 0 - for private mode
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("myDesings",response.toString());
                    editor.commit();

                    if(pageIndex==0) designsArrayList.clear();
                    for(Design d: designs ) {
                        designsArrayList.remove(d);
                        designsArrayList.add(d);
                    }
                    try {
                        ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(getContext(),
                                R.layout.list_designs,designsArrayList);
                        // Tells the adapter which tab it serves. The designs tab passes
                        // "MYDESIGNS" and clones passes nothing.
                        adapter.setViewLocation("FAVORITES");
                        Parcelable state = listViewFavorites.onSaveInstanceState();
                        listViewFavorites.setAdapter(adapter);
                        listViewFavorites.onRestoreInstanceState(state);
                    }catch (Exception e){e.getStackTrace();}

                } catch (Exception e) { }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideLoading();
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });

    }
    /**
     * Loads one page of designers from the follows endpoint into designersArrayList and shows them
     * in the crashing list.
     */
    private void getAndShowMyCrashing(View view){

        AsyncHttpClient client = new AsyncHttpClient();
        showLoading();
        // Designer pages hold 25 rows, so the end test below uses 25 rather than 15.
        String url = "http://designs-api.example/api/v1/3d/service/profile/follows/paging?myId="+me.getId()+ "&pageIndex="+pageIndex+"&pageSize=25";
        client.post(this.getContext(), url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                hideLoading();
                Designer[] designers;
                Log.d("GetDesigners", "Success! JSON" + response.toString());
                try {
                    Gson gson = new Gson();
                    designers = gson.fromJson(response.toString(),Designer[].class);
                    // For example, 25 rows leaves paging open, while 24 rows sets isBottom.
                    if(designers.length<25) isBottom= true;
                    if(pageIndex==0) designersArrayList.clear();
                    for(Designer d: designers ) {
                        designersArrayList.remove(d);
                        designersArrayList.add(d);
                    }

                    try {
                        ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(getContext(),
                                R.layout.list_designers,designersArrayList);
                        // The two designer tabs share one adapter class and tell it apart by this
                        // "CRASHING" or "CRASHES" tag.
                        adapter.setViewCrash("CRASHING");
                        Parcelable state = listViewCrashing.onSaveInstanceState();
                        listViewCrashing.setAdapter(adapter);
                        listViewCrashing.onRestoreInstanceState(state);
                    }catch (Exception e){e.getStackTrace();}

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideLoading();
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });

    }

    /**
     * Mirrors the crashing loader against the followers endpoint, showing results in the crashes
     * list.
     */
    private void getAndShowCrashes(View view){

        AsyncHttpClient client = new AsyncHttpClient();
        showLoading();
        String url = "http://designs-api.example/api/v1/3d/service/profile/followers/paging?myId="+me.getId()+ "&pageIndex="+pageIndex+"&pageSize=25";
        client.post(this.getContext(), url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                hideLoading();
                Designer[] designers;
                Log.d("GetDesigners", "Success! JSON" + response.toString());
                try {
                    Gson gson = new Gson();
                    designers = gson.fromJson(response.toString(),Designer[].class);
                    if(designers.length<25) isBottom= true;
                    if(pageIndex==0) designersArrayList.clear();
                    for(Designer d: designers ) {
                        designersArrayList.remove(d);
                        designersArrayList.add(d);
                    }

                    try {
                        ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(getContext(),
                                R.layout.list_designers,designersArrayList);
                        // Tags the adapter for the crashes tab, so that it differs from the
                        // crashing one.
                        adapter.setViewCrash("CRASHES");
                        Parcelable state = listViewCrashes.onSaveInstanceState();
                        listViewCrashes.setAdapter(adapter);
                        listViewCrashes.onRestoreInstanceState(state);
                    }catch (Exception e){e.getStackTrace();}

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideLoading();
                Log.d("createPublicService", "Fail " + throwable.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });

    }
    /**
     * For request code 20 with RESULT_OK, this takes the thumbnail bitmap from the "data" extra
     * and saves it as a timestamped JPEG. It then reads the file back and shows it in imageHolder.
     * Other codes or results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 20: camera capture request
        if (20 == requestCode) {

            if (resultCode == Activity.RESULT_OK) {

                // Throws if the result intent has no extras, because getExtras() is dereferenced
                // directly.
                Bitmap mPhoto = (Bitmap) intent.getExtras().get("data");

                // One timestamp is used for both the write and the read, so both build the same
                // file name.
                String timeStamp = currentDateFormat();

                // Save your image
                storeCameraPhotoInSDCard(mPhoto, timeStamp);

                // show it on an ImageView
                Bitmap imageFromPath = getImageFileFromSDCard("photo_" + timeStamp + ".jpg");

                // If the save or decode failed, this receives null.
                imageHolder.setImageBitmap(imageFromPath);
            }
        }
    }
    /**
     * The pattern yields a name stamp down to the second, so two captures in the same second get
     * the same file name and the second overwrites the first.
     */
    private String currentDateFormat() {

        SimpleDateFormat currentTimeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");
        return currentTimeStamp.format(new Date());
    }

    /**
     * Writes the bitmap to the external storage root as photo_<stamp>.jpg. Failures are only
     * printed.
     */
    private void storeCameraPhotoInSDCard(Bitmap bitmap, String currentDate) {

        File outputFile = new File(Environment.getExternalStorageDirectory(), "photo_" + currentDate + ".jpg");

        try {

            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);

            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist, and BitmapFactory also returns null when the
     * bytes cannot be decoded.
     */
    private Bitmap getImageFileFromSDCard(String filename) {

        Bitmap bitmap = null;
        File imageFile = new File(Environment.getExternalStorageDirectory(), filename);

        try {
            FileInputStream fis = new FileInputStream(imageFile);
            // The stream is not closed after decoding.
            bitmap = BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Resets the message, and the isShowing check keeps overlapping requests from stacking
     * dialogs. The first request to finish closes it for all of them.
     */
    private void showLoading() {
        progress.setMessage("Loading please wait...");
        if(!progress.isShowing()) progress.show();
    }

    private void hideLoading() {
        // The null check covers calls made before onCreateView has created the dialog.
        if(progress != null && progress.isShowing())
            progress.dismiss();
    }

    /**
     * Builds a Designer from the USER_INFO preferences. Any key that was never stored comes back
     * as null.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences sharedPref =  getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE); // 0 - for private mode
        // Only the stored identity strings are filled in. The flag, the two counts and the two
        // lists get fixed defaults.
        return new Designer(sharedPref.getString("id", null),
                sharedPref.getString("username", null),
                sharedPref.getString("displayName", null),
                sharedPref.getString("imageUrl", null),
                sharedPref.getString("facebookId", null),
                sharedPref.getString("loggedInFrom", null),
                false,
                0,
                0,
                new ArrayList<>(),
                new ArrayList<>());
    }
    /**
     * Asks for confirmation, then on "Yes" clears all stored user data and returns to the main
     * activity. The dialog can be cancelled, and "No" only closes it.
     */
    public void logout(View v) {
        new AlertDialog.Builder(this.getContext())
                .setCancelable(true)
                .setTitle("LOGOUT")
                .setMessage("Are you sure you want to logout from this app..")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Wipes every USER_INFO entry, including the "myDesings" cache, and
                        // commit() finishes the write before the activity switch.
                        v.getContext().
                                getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit().clear().commit();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // The "logout" extra tells MainActivity that the user logged out.
                        intent.putExtra("logout","logout");
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Checks the active network and returns true only when one exists and is both connected and
     * available.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come first.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        // The toast is part of the false result, so every offline check also alerts the user.
        Toast.makeText(getContext(), "Please check your Internet Connection and Refresh!",Toast.LENGTH_LONG).show();
        return false;
    }
}
