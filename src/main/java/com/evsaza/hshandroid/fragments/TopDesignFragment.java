/*
 * Shows a paged ranking of top designs. Initial load, pull-to-refresh, end-of-list scrolling and
 * refresh() all call getAndShowTopDesigns, sharing paginationIndex, isEndOfTheDesignList and
 * loading. A page-0 response replaces the list with a new adapter while keeping the scroll
 * position, and later pages are appended. The handler also shows or hides the empty message, and
 * shows a toast on failure.
 */
package com.evsaza.hshandroid.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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
import android.widget.Toast;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.challenge.ListChallengeTopViewAdapter;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class TopDesignFragment extends Fragment implements RefreshableFragment{

    public static final String SERVER_ERROR_MESSAGE = "Error to load designs";

    /**
     * Shared with the adapter; cleared and refilled in place so the adapter keeps pointing at the
     * same list.
     */
    private ArrayList<Design> challenges = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<Design> adapter;
    private View rootView;
    private TextView noDesign;
    private SwipeRefreshLayout swipeLayout;
    private int paginationIndex;
    /**
     * Set by each successful response; while true, scrolling to the end no longer sends requests.
     */
    private boolean isEndOfTheDesignList;
    private boolean loading;

    public TopDesignFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_top_design, container, false);

        if (!NetworkUtil.isOnline(getContext())) {
            NetworkUtil.reDirectOffline(this.getContext());
        }

        swipeLayout = rootView.findViewById(R.id.swipe_container_challenge);
        // Resetting to page 0 makes the response rebuild the list; the spinner is cleared after
        // 1000 ms whether or not data has arrived.
        swipeLayout.setOnRefreshListener(() -> {
            paginationIndex = 0;
            getAndShowTopDesigns();
            new Handler().postDelayed(() -> swipeLayout.setRefreshing(false), 1000);
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        listView = rootView.findViewById(R.id.list_challenge_designs_view);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScrollVertically(1) is false at the bottom of the list; loading prevents a
                // second page request while one is in flight.
                boolean loadMore = !view.canScrollVertically(1) && !loading;

                if (loadMore) {
                    // The index advances on every end-of-list event while no page is loading. A
                    // request goes out only until the end of the list has been seen.
                    paginationIndex++;
                    if (!isEndOfTheDesignList) {
                        getAndShowTopDesigns();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        getAndShowTopDesigns();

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

    public static TopDesignFragment newInstance() {
        return new TopDesignFragment();
    }

    public void getAndShowTopDesigns() {
        AsyncHttpClient client = CrasherAppUtil.get();
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        loading = true;
        final int page = paginationIndex;
        // For page 0 this gives the built top-designs URL + "?&pageIndex=0&pageSize=20".
        String pageableUrl = UrlBuilder.buildUrl(Constant.topDesignsUrl) + "?&pageIndex="+paginationIndex+"&pageSize=20";

        client.get(getContext(), pageableUrl, new DefaultResponseHandler(getContext()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                final Gson gson = new GsonBuilder().create();
                Design[] topDesigns = gson.fromJson(response.toString(), Design[].class);
                // The end is flagged when fewer than 15 designs arrive: 12 sets it, while 15 or 20
                // clear it.
                isEndOfTheDesignList = topDesigns.length < 15;

                if (page == 0 || adapter == null) {
                    challenges.clear();
                    challenges.addAll(Arrays.asList(topDesigns));
                    adapter = new ListChallengeTopViewAdapter(getContext(), R.layout.list_top_rank, challenges);
                    // The scroll state is saved before setAdapter and restored after, so replacing
                    // the adapter does not jump the list back to the top.
                    Parcelable state = listView.onSaveInstanceState();
                    listView.setAdapter(adapter);
                    listView.onRestoreInstanceState(state);
                }else{
                    challenges.addAll(Arrays.asList(topDesigns));
                    adapter.notifyDataSetChanged();
                }

                // The empty message is handled by hand instead of through setEmptyView: it is
                // shown with text when no designs are held and hidden otherwise.
                noDesign = rootView.findViewById(R.id.empty_list);
                if (challenges.isEmpty()) {
                    noDesign.setVisibility(View.VISIBLE);
                    noDesign.setText("No designs found.");
                } else {
                    noDesign.setVisibility(View.INVISIBLE);
                }
                CrasherAppUtil.hideLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getContext(), SERVER_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
            }

            // Runs after both success and failure, so the in-flight flag is cleared and the
            // loading indicator hidden even when the request fails.
            @Override
            public void onFinish() {
                loading = false;
                CrasherAppUtil.hideLoading();
            }
        });
    }

    @Override
    public void refresh() {
        // Only reload while attached to a context
        if (getContext() != null) {
            // Unlike the profile fragments, refresh reloads from page 0 instead of only scrolling.
            paginationIndex = 0;
            getAndShowTopDesigns();
        }
    }
}
