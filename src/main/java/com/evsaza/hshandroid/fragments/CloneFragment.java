/*
 * Shows the designs whose parent is the design id from the arguments, 50 per page, appending a
 * page each time the user scrolls to the bottom. The loading flag blocks scroll loads until
 * onFinish, a short page sets bottom, and both refresh paths reset index to 0. Page 0, or the
 * first page answered while no adapter exists, replaces the list and picks an admin or a regular
 * adapter from Config.getUser(); later pages append and notify it. No loading dialog is shown and
 * no failure handler is added, so failures are left to DefaultResponseHandler.
 */
package com.evsaza.hshandroid.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.ListDesignsViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.challenge.ListDesignsAdminViewAdapter;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.NetworkUtil;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class CloneFragment extends Fragment implements RefreshableFragment{

    private ListView listView;
    private String designId;
    private ArrayAdapter<Design> adapter;
    private TextView noDesign;
    private String myId;
    private int index;
    private View rootView;
    private SwipeRefreshLayout swipeLayout;
    private boolean bottom;
    private boolean loading;
    /**
     * Backing list handed to whichever adapter is built; later pages append to it in place.
     */
    private ArrayList<Design> challenges = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_challenge_clone, container, false);

        // Both values come from the arguments Bundle, which must be set before the view is
        // created, or getArguments() returns null and this line throws.
        designId = getArguments().getString("designId");
        myId = getArguments().getString("myId");

        swipeLayout = rootView.findViewById(R.id.swipe_container_challenge_clone);

        if (!NetworkUtil.isOnline(getContext())) {

            NetworkUtil.reDirectOffline(getContext());
        }

        swipeLayout.setOnRefreshListener(() -> {
            // Resetting index makes the next request page 0, which clears and rebuilds the list.
            index = 0;
            getChallengeClones();
            new Handler().postDelayed(() -> swipeLayout.setRefreshing(false), 1000);
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        listView = rootView.findViewById(R.id.list_challenge_clone_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // True once nothing lies below, which also covers a list shorter than the screen.
                // While a page is loading, further scroll-state changes wait for it.
                if (!absListView.canScrollVertically(1) && !loading) {

                    // index advances before the end check; a refresh sets it back to 0.
                    index++;

                    if (!bottom) {
                        getChallengeClones();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        getChallengeClones();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    public void getChallengeClones() {
        AsyncHttpClient client = CrasherAppUtil.get();
        loading = true;
        // Captured so the handler chooses between replacing and appending by the page actually
        // requested, not by index when the response arrives.
        final int page = index;
        // Example: with index 1 the query after designId is ?myId=<myId>&pageIndex=1&pageSize=50.
        String getAllDesignClonesUrl = UrlBuilder.buildUrl(Constant.getAllDesignsByParentUrl)+designId
                + "?myId=" + myId
                + "&pageIndex=" + index
                + "&pageSize=" + 50;

        client.get(getContext(), getAllDesignClonesUrl, null, new DefaultResponseHandler(getContext()) {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray designs){

                // If fragment is not attached return otherwise app crash
                if (!isAdded()) {
                    return;
                }
                Design[] challengesDesign = new GsonBuilder().create().fromJson(designs.toString(), Design[].class);

                // Example: 50 designs keeps paging; 49 or fewer sets bottom and stops scroll loads
                // until a response returns 50 again.
                bottom = challengesDesign.length < 50;

                if (page == 0 || adapter == null) {
                    challenges.clear();
                    challenges.addAll(Arrays.asList(challengesDesign));

                    // The adapter type is chosen only when page 0 (or the first page answered)
                    // loads; later pages just notify that same adapter.
                    if(Config.getUser().isAdmin()){
                        adapter = new ListDesignsAdminViewAdapter(getContext(), R.layout.list_designs, challenges);
                        ((ListDesignsAdminViewAdapter)adapter).setViewLocation("Details");
                    }else{
                        // The regular adapter takes its location string in the constructor, the
                        // admin one through setViewLocation.
                        adapter = new ListDesignsViewAdapter(getContext(), R.layout.list_designs, challenges, "ChallengeDetails");
                    }

                    listView.setAdapter(adapter);
                } else {
                    challenges.addAll(Arrays.asList(challengesDesign));
                    adapter.notifyDataSetChanged();
                }
                // Shown only when the accumulated list is empty after this page.
                noDesign = rootView.findViewById(R.id.no_design);
                if (challenges.isEmpty()) {
                    noDesign.setVisibility(View.VISIBLE);
                } else {
                    noDesign.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so a failed page does not block later scroll
                // loads.
                loading = false;
            }
        });
    }

    @Override
    public void refresh() {
        // Skips the request when the fragment has no context, as when it is detached.
        if (getContext() != null) {
            index = 0;
            getChallengeClones();
        }
    }
}
