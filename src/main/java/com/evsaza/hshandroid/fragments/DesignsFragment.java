/*
 * Shows a paged, searchable list of designs, with buttons that open a camera screen and a design
 * grid. onCreateView wires up the search, refresh, scroll and button listeners, and the
 * list-related ones end in getAndShowDesigns, which posts a request using pageIndex and the query
 * and updates designsArrayList and isBottom from the returned JSON array. Search is hooked up only
 * when the USER_INFO preferences hold an id. pageIndex, isBottom and the list are shared between
 * the listeners and the response handler, and onPause resets paging so onResume reloads from the
 * first page.
 */
package com.evsaza.hshandroid.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.BottomBarMain;
import com.evsaza.hshandroid.ListDesignsViewAdapter;
import com.evsaza.hshandroid.NoInternetConnection;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.XYZCamera;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.gridview.GridViewActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignsFragment extends Fragment {
    private ProgressDialog progress;
    private ImageView camera,create, imageHolder;
    SearchView searchView;
    View rootView;
    ListView androidListView;
    Button createDesign;
    SharedPreferences sharedpreferences;
    AnimationDrawable rocketAnimation;
    SimpleTooltip simpleTooltip;
    SwipeRefreshLayout swipeLayout;

    private final int requestCode = 20;

    /**
     * Adapter data: page-0 or search responses replace it, and later pages extend it.
     */
    ArrayList<Design> designsArrayList = new ArrayList<>();
    int pageIndex = 0;
    BottomBarMain bottomBarMain = new BottomBarMain();
    /**
     * Becomes true when a response holds fewer than 15 designs, which stops scroll-triggered
     * loading until paging is reset.
     */
    Boolean isBottom = false;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_designs, container, false);
        progress = new ProgressDialog(this.getContext());
        // The same preferences file that getUserFromSharedPref reads; here it decides whether
        // search is enabled.
        sharedpreferences = getContext().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        searchView = rootView.findViewById(R.id.svDesigns);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvDesignHeading = rootView.findViewById(R.id.tvDesignsHeading);
                tvDesignHeading.setVisibility(View.INVISIBLE);
            }
        });

        // Without a stored id the query listener is never attached, so typing does not change the
        // list.
        if (sharedpreferences.contains("id")) {
            setupSearchDesigns(rootView);
        }
        // First load: page 0, no filter, with the loading dialog.
        getAndShowDesigns("", false);

        // This is checked after the first request is already posted; when offline, a toast is
        // shown and the no-connection screen opens.
        if (!isOnline()) {
            Intent intent = new Intent(this.getContext(), NoInternetConnection.class);
            startActivity(intent);
        }

        swipeLayout = rootView.findViewById(R.id.swipe_container_designs);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes the handler clear the list; the spinner below stops
                // after a fixed 2000 ms.
                pageIndex = 0;
                getAndShowDesigns("", false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_red_light));

        camera = rootView.findViewById(R.id.ivCamera);
        imageHolder = rootView.findViewById(R.id.photo);
        camera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(getContext(), XYZCamera.class);
                startActivity(cameraIntent);
            }
        });

        // Built once and reused for every tap on the create button.
        Intent createIntent = new Intent(getActivity(), GridViewActivity.class);
        create = rootView.findViewById(R.id.ivCreate);
        // The cast requires the create button's background to be an AnimationDrawable, or creating
        // the view throws ClassCastException.
        rocketAnimation = (AnimationDrawable) create.getBackground();
        create.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                startActivity(createIntent);
            }
        });

        //my list of designs initializing
        androidListView = rootView.findViewById(R.id.list_my_designs_view);

        //On scroll change
        androidListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // For example, with 15 designs loaded and row 14 visible when scrolling stops,
                // pageIndex goes from 0 to 1 and the next 15 are requested with the current query.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && androidListView.getLastVisiblePosition() == designsArrayList.size() - 1) {
                    pageIndex = pageIndex + 1;
                    //Pagination
                    if (!isBottom)
                        getAndShowDesigns(searchView.getQuery().toString(), false);

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 unfiltered on every resume, relying on onPause having reset pageIndex and
        // isBottom.
        getAndShowDesigns("", false);
        searchView.setIconified(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageIndex = 0;
        isBottom = false;
    }

    /**
     * The parameter order differs from the designers screen: the query comes first, then the
     * search flag. When isSearching is true no dialog is shown and the result replaces the list.
     */
    public void getAndShowDesigns(String searchKey, final Boolean isSearching) {

        AsyncHttpClient client = new AsyncHttpClient();

        if (!isSearching)
            showLoading();

        // The id is inserted with String.replace, which throws NullPointerException when no id is
        // stored; the page size of 15 must match the check that sets isBottom.
        String url = "http://designs-api.example/api/v1/3d/service/design/searchPaging?myId=MYID&name="
                .replace("MYID", getUserFromSharedPref().getId())
                + URLEncoder.encode(searchKey)
                + "&pageIndex=" + String.valueOf(pageIndex)
                + "&pageSize=15";

        client.post(getContext(), url, null, new JsonHttpResponseHandler() {

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                if (!isSearching)
                    Log.d("GetDesigners", "Success! JSON" + response.toString());

                // The outer try keeps a parse or view error from reaching the HTTP library; the
                // error is only printed.
                try {

                    String dresponse = response.toString();

                    Log.d("designsarray", dresponse);

                    Gson gson = new Gson();
                    Design[] designs = gson.fromJson(dresponse, Design[].class);
                    // Copied into an ArrayList whose size drives isBottom: for example, 15 items
                    // means more may exist, while 7 marks the last page.
                    ArrayList<Design> designArrayList = new ArrayList<>(Arrays.asList(designs));

                    isBottom = designArrayList.size() < 15;

                    // Search results and first pages replace the list; other pages extend it.
                    if (isSearching || pageIndex == 0)
                        designsArrayList.clear();

                    for (Design design : designArrayList) {
                        // Remove-then-add relies on Design.equals: an equal design already listed
                        // moves to the end instead of being duplicated.
                        designsArrayList.remove(design);
                        designsArrayList.add(design);
                    }
                    try {
                        //Initialize list view adapter
                        ListDesignsViewAdapter adapter = new ListDesignsViewAdapter(getContext(), R.layout.list_designs, designsArrayList);
                        adapter.setViewLocation("HOME");

                        // setAdapter resets scrolling, so the list state is saved and restored
                        // around it to keep the user's position after appending.
                        Parcelable state = androidListView.onSaveInstanceState();
                        androidListView.setAdapter(adapter);
                        androidListView.onRestoreInstanceState(state);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                    if (designsArrayList.isEmpty()) {
                        Toast.makeText(getContext(), "No designs found", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Unlike the failure path, success hides the dialog whatever isSearching is;
                // onFinish repeats this for non-search requests, and hideLoading ignores a dialog
                // that is already hidden.
                hideLoading();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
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

    private void setupSearchDesigns(View v) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    pageIndex = 0;
                    getAndShowDesigns(newText, true);
                    // Any non-empty query hides the create and camera buttons, and clearing the
                    // text brings them back; Objects.equals also copes with null text.
                    if (!Objects.equals(newText, "")) {
                        create.setVisibility(View.INVISIBLE);
                        camera.setVisibility(View.INVISIBLE);
                    } else {
                        create.setVisibility(View.VISIBLE);
                        camera.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ignore) {}
                return true;
            }
        });
    }

    /**
     * Not a Fragment callback: it runs only when some caller invokes it, and it just removes focus
     * from the search field.
     */
    public void onBackPressed() {
        searchView.clearFocus();
    }

    private void showLoading() {
        progress.setMessage("Loading please wait.......");
        if (!progress.isShowing()) {
            progress.show();
        }
    }

    private void hideLoading() {
        // Called from the success, failure and finish callbacks; the isShowing check makes repeat
        // calls do nothing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Builds a Designer from USER_INFO: missing keys give null and the other fields get fixed
     * defaults. Only the id is used, in the request URL.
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
     * Returns true only for an active network that is both connected and available; otherwise it
     * shows a long toast and returns false.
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
