/*
 * Lists designers fetched page by page from a remote search endpoint and shows them in a ListView
 * that loads more as the user scrolls to the end. onCreateView wires up the search box,
 * pull-to-refresh and the scroll listener, and each of these ends in getAndShowDesigners, which
 * posts a request built from pageIndex and the query. The fields pageIndex, isBottom and
 * designersArrayList carry paging state between calls: listeners set pageIndex before requesting,
 * and the response handler sets isBottom and fills or resets the list. onPause resets paging so
 * the load in onResume starts again at page 0.
 */
package com.evsaza.hshandroid.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.ListDesignersViewAdapter;
import com.evsaza.hshandroid.NoInternetConnection;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignersFragment extends Fragment {
    private ProgressDialog progress;
    private View parentView;

    SearchView searchView;
    ListView androidListView;
    /**
     * Backing data for the list adapter; it is cleared when a page-0 or search response arrives
     * and appended to for later pages.
     */
    ArrayList<Designer> designersArrayList = new ArrayList<>();
    /**
     * Zero-based page to request; listeners change it before calling getAndShowDesigners, which
     * reads it when building the URL and again in the response handler.
     */
    int pageIndex = 0;
    /**
     * Set from each response: it becomes true once a page returns fewer than 25 items, which stops
     * scroll-triggered requests until refresh or onPause resets paging.
     */
    Boolean isBottom = false;
    SwipeRefreshLayout swipeLayout;

    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_designers, container, false);
        // One dialog per view, reused by showLoading and hideLoading.
        progress = new ProgressDialog(this.getContext());

        searchView = parentView.findViewById(R.id.svDesigners);

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvDesignersHeading = parentView.findViewById(R.id.tvDesignersHeading);
                tvDesignersHeading.setVisibility(View.INVISIBLE);
            }
        });

        setupSearchDesigners(parentView);
        // Initial load of page 0 with an empty name filter, shown with the loading dialog.
        getAndShowDesigners(false, "");

        //Store last opened tab
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("TAB_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("position", "designers");
        // commit writes synchronously, so the stored tab is saved before the view is returned; the
        // lint suppression above covers this call.
        editor.commit();

        // This runs after the first request has already been posted; when offline, isOnline also
        // shows a toast before the no-connection screen opens.
        if (!isOnline()) {
            Intent intent = new Intent(this.getContext(), NoInternetConnection.class);
            startActivity(intent);
        }

        swipeLayout = parentView.findViewById(R.id.swipe_container_designers);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes the response handler clear the list instead of
                // appending to it.
                pageIndex = 0;
                getAndShowDesigners(false, "");
                // The spinner is stopped after a fixed 2000 ms, whenever the request actually
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light));

        //list of designers initializing
        androidListView = parentView.findViewById(R.id.list_favorites_view);
        //On scroll change
        androidListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible; for example, with 50
                // items loaded, position 49 equals size - 1, so pageIndex goes from 1 to 2 and the
                // third page is requested.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && androidListView.getLastVisiblePosition() == designersArrayList.size() - 1) {
                    pageIndex = pageIndex + 1;
                    //Pagination
                    if (!isBottom)
                        getAndShowDesigners(false, searchView.getQuery().toString());

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }


        });

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 with no filter on every resume, after onPause has reset paging, and
        // collapses the search view.
        getAndShowDesigners(false, "");
        searchView.setIconified(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageIndex = 0;
        isBottom = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the dialog so it does not stay on the activity window once the fragment is
        // detached.
        progress.dismiss();
    }

    /**
     * isSearching is true for typed queries: no loading dialog is shown and the result replaces
     * the list instead of extending it.
     */
    private void getAndShowDesigners(final Boolean isSearching, final String searchKey) {
        AsyncHttpClient client = new AsyncHttpClient();

        if (!isSearching)
            showLoading("Loading....");

        // One-argument URLEncoder.encode uses the platform default charset, and a missing stored
        // id is concatenated as the text "null"; the page size of 25 must match the isBottom test
        // in onSuccess.
        String url = "http://designs-api.example/api/v1/3d/service/designer/searchPaging?myId="
                + getUserFromSharedPref().getId()
                + "&displayName=" + URLEncoder.encode(searchKey)
                + "&pageIndex=" + String.valueOf(pageIndex)
                + "&pageSize=25";

        Log.d("designersgeturl", url);

        client.post(getContext(), url, null, new JsonHttpResponseHandler() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                // The callback can arrive after the fragment is detached, when getContext would
                // return null, so the response is dropped.
                if (!isAdded())
                    return;
                if (!isSearching)
                    hideLoading();

                Log.d("GetDesigners", "Success! JSON");

                Gson gson = new Gson();
                Designer[] designers = gson.fromJson(response.toString(), Designer[].class);


                // For example, a full page of 25 means more may exist, while a page of 10 sets
                // isBottom and scrolling stops requesting.
                isBottom = designers.length < 25;

                // Search results and the first page replace the list; later pages extend it.
                if (isSearching || pageIndex == 0)
                    designersArrayList.clear();

                for (Designer designer : designers) {
                    // Remove-then-add relies on Designer.equals: a designer already present as an
                    // equal item moves to the end instead of appearing twice.
                    designersArrayList.remove(designer);
                    designersArrayList.add(designer);
                }

                try {
                    //Initialize list view adapter
                    ListDesignersViewAdapter adapter = new ListDesignersViewAdapter(getContext(), R.layout.list_designers, designersArrayList);
                    adapter.setViewCrash("DESIGNERS");

                    // setAdapter resets the scroll position, so the ListView state is saved and
                    // restored around it to keep the user's place after a page is appended.
                    Parcelable state = androidListView.onSaveInstanceState();
                    androidListView.setAdapter(adapter);
                    androidListView.onRestoreInstanceState(state);
                } catch (Exception ignore) {

                }
                // This is checked after the adapter update, so an empty result both clears the
                // list and shows the toast.
                if (designersArrayList.isEmpty()) {
                    Toast.makeText(getContext(), "No designers found", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {

                // onFinish hides the dialog too; hideLoading's isShowing check makes the second
                // call do nothing.
                if (!isSearching)
                    hideLoading();
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);

            }

            @Override
            public void onFinish() {
                if (!isSearching)
                    hideLoading();
            }
        });
    }

    /**
     * Each text change, including clearing the box, reloads page 0 with the new text; submit
     * returns true so the key press is consumed without a separate request.
     */
    private void setupSearchDesigners(View view) {

        searchView = view.findViewById(R.id.svDesigners);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    pageIndex = 0;
                    getAndShowDesigners(true, newText);
                } catch (Exception ignore) {
                }
                return true;
            }
        });

    }

    /**
     * Not a Fragment callback: it runs only when some caller invokes it, and it only removes focus
     * from the search field.
     */
    public void onBackPressed() {
        searchView.clearFocus();

    }

    private void showLoading(String message) {
        progress.setMessage(message);
        // setMessage updates the text of a dialog that is already visible; show is called only
        // when it is hidden.
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    private void hideLoading() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Rebuilds the signed-in user from the USER_INFO preferences: absent keys become null and the
     * remaining fields get fixed defaults. Only getId is used by the request URL.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences sharedPref = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        return new Designer(
                sharedPref.getString("id", null),
                sharedPref.getString("username", null),
                sharedPref.getString("displayName", null),
                sharedPref.getString("imageUrl", null),
                sharedPref.getString("facebookId", null),
                sharedPref.getString("loggedInFrom", null),
                false,
                0,
                0,
                null,
                null);
    }

    /**
     * Needs an active network that reports both connected and available; otherwise it shows a long
     * toast and returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        Toast.makeText(getContext(), "Please check your Internet Connection and Refresh!", Toast.LENGTH_LONG).show();
        return false;
    }
}
