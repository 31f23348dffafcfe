/*
 * Shows the signed-in user's notifications in a list loaded in pages of 25 from the notifications
 * paging endpoint. pageIndex is the shared state: pull-to-refresh resets it to 0, and stopping the
 * scroll at the last item increments it before a request. A page 0 response replaces the list and
 * later pages are appended. Each response gives the list a new adapter while keeping its scroll
 * position.
 */
package com.evsaza.hshandroid.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evsaza.hshandroid.ListNotificationsViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.domain.Notification;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsFragment  extends Fragment {
    SwipeRefreshLayout swipeLayout;
    ListView listView;
    /**
     * Every notification loaded so far, in page order; the adapter is built on it and the
     * last-item check compares against its size.
     */
    ArrayList<Notification> notificationsArrayList = new ArrayList<>() ;
    /**
     * Zero-based page number sent with the next request; only a refresh and the scroll listener
     * change it.
     */
    int pageIndex=0;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflate the layout. Don't forget to specify the parent as "false"!
        View view = inflater.inflate(R.layout.fragment_notifications, parent, false);

        // get refrence of SwipeRefreshLayout
        swipeLayout = view.findViewById(R.id.swipe_container_notification);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the response clear the old list instead of appending to it.
                pageIndex = 0;
                getAndShowNotifications();
                // The spinner stops after a fixed 2000 ms, whether or not the response has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        swipeLayout.setRefreshing(false);
                    } }, 2000);
            }
        });
        // Setting the refreshing color
        swipeLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light));

        listView = view.findViewById(R.id.list_notification_view);
        // load the next page when scrolling stops at the last item
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    if (listView.getLastVisiblePosition() == notificationsArrayList.size()-1) {
                        pageIndex=pageIndex+1;
                        getAndShowNotifications();
                    }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        getAndShowNotifications();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * POSTs with no body to the paging URL, which carries the stored id, the current pageIndex and
     * a page size of 25. The JSON array in the response is mapped to Notification objects with
     * Gson.
     */
    public void getAndShowNotifications(){

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://3d.service.example/api/v1/3d/service"+"/notifications/paging?myId="+getUserFromSharedPref().getId()+"&pageIndex="+String.valueOf(pageIndex)+"&pageSize=25";
        Log.d("urllll", url);
        client.post(getContext(), url,null, new JsonHttpResponseHandler() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray json) {

                Log.d("GetNotificationers", "Success! JSON"+json.toString());
                try {
                    String response= json.toString();
                    Log.d("notificationsarray", response);
                    Gson gson = new Gson();
                    Notification[] notificationsList = gson.fromJson(response, Notification[].class);
                    // pageIndex is read when the response arrives, not when the request was sent.
                    if (pageIndex == 0) notificationsArrayList.clear();
                    for (Notification item:notificationsList) {
                        notificationsArrayList.add(item);
                    }

                    try{
                        ListNotificationsViewAdapter adapter = new ListNotificationsViewAdapter(getContext(), R.layout.list_notifications, notificationsArrayList);
                        // Saving the list state before setAdapter and restoring it afterwards
                        // keeps the scroll position, which a new adapter would otherwise reset to
                        // the top.
                        Parcelable state = listView.onSaveInstanceState();
                        listView.setAdapter(adapter);
                        listView.onRestoreInstanceState(state);
                    }catch ( Exception ex){
                        ex.getStackTrace();
                    }


                } catch(Exception ex){
                    ex.printStackTrace();;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse){
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }
    /**
     * Reads the "USER_INFO" preferences afresh on each call and builds a Designer from them;
     * missing keys give null.
     */
    private Designer getUserFromSharedPref(){
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("USER_INFO",Context.MODE_PRIVATE);
        String id = sharedpreferences.getString("id", null);
        String username = sharedpreferences.getString("username", null);
        String displayName = sharedpreferences.getString("displayName", null);
        String imageUrl = sharedpreferences.getString("imageUrl", null);
        String facebookId = sharedpreferences.getString("facebookId", null);

        String loggedInFrom = sharedpreferences.getString("loggedInFrom", null);

        return new Designer(id,username, displayName, imageUrl, facebookId,loggedInFrom,false,0,0, new ArrayList<>(), new ArrayList<>());
    }
}
