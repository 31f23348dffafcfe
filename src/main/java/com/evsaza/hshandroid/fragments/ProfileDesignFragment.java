/*
 * Shows a paged list of designs from the server endpoint held in apiUrl, which must be set through
 * setApiUrl before the view is created or come back from saved state. onCreateView wires an
 * end-of-list scroll listener and a pull-to-refresh, and both call getDesigns. These share the
 * index, bottom and loading fields, and onCreateView then loads page 0 itself. getDesigns posts
 * one paging request. On success it either rebuilds the list, adapter and change observer for page
 * 0, or appends the page and notifies the adapter. apiUrl also selects the empty-view text and the
 * response filter.
 */
package com.evsaza.hshandroid.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.ListDesignsViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.listener.serverevent.CloneDesignResponseFilter;
import com.evsaza.hshandroid.listener.serverevent.DesignChangeListener;
import com.evsaza.hshandroid.listener.serverevent.DesignChangeObserver;
import com.evsaza.hshandroid.listener.serverevent.EntityResponseFilter;
import com.evsaza.hshandroid.listener.serverevent.FavoriteDesignResponseFilter;
import com.evsaza.hshandroid.listener.serverevent.MyDesignResponseFilter;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.NetworkUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class ProfileDesignFragment extends Fragment implements RefreshableFragment {

    private ListView listView;
    private ListDesignsViewAdapter adapter;
    /**
     * The same list object is cleared and refilled, never reassigned, so the adapter and
     * DesignChangeListener that receive it keep seeing the current items.
     */
    private List<Design> designs = new ArrayList<>();
    private String apiUrl;
    /**
     * Recomputed by every successful response: true once a page holds fewer than 15 designs, which
     * stops scroll paging until a page-0 reload returns a full page.
     */
    private boolean bottom;
    /**
     * Zero-based page number sent as pageIndex; 0 makes the response replace the whole list
     * instead of appending.
     */
    private int index;
    /**
     * True from the start of a request until onFinish, so the scroll listener cannot advance the
     * index while a page is in flight.
     */
    private boolean loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation, the apiUrl saved in onSaveInstanceState is restored here, before
        // setSubtitle and getDesigns read it.
        if (savedInstanceState != null) {
            apiUrl = savedInstanceState.getString("apiUrl");
        }
        View rootView = inflater.inflate(R.layout.fragment_my_designs, container, false);
        listView = rootView.findViewById(R.id.list_my_designs_view);

        // Setup continues after the offline redirect call, so the first request is still issued.
        if (!NetworkUtil.isOnline(getContext())) {
            NetworkUtil.reDirectOffline(getContext());
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScrollVertically(1) is false when the list cannot move further down, which
                // includes content shorter than the view.
                boolean loadMore = !view.canScrollVertically(1) && !loading;

                if (loadMore) {
                    // The page index advances on every end-of-list event while no page is loading,
                    // but a request is sent only while the last page came back full.
                    index++;
                    if (!bottom) {
                        getDesigns();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        View emptyView = rootView.findViewById(R.id.my_design_no_design);
        // The empty-view text has to be chosen from apiUrl before the view is attached as the
        // list's empty view.
        setSubtitle(emptyView);
        listView.setEmptyView(emptyView);

        final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_container_designs);
        // Resetting index to 0 makes the next response take the rebuild branch; the spinner is
        // cleared after a fixed 2000 ms whether or not the response has arrived.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            index = 0;
            getDesigns();
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 2000);
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        getDesigns();

        return rootView;
    }

    private void getDesigns() {
        AsyncHttpClient client = CrasherAppUtil.get();
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        loading = true;
        // The page number is captured now because scrolling can change index before the response
        // arrives, and the handler chooses between replace and append by the requested page.
        final int page = index;
        // With index 2 this gives apiUrl + "paging?myId=<user id>&pageIndex=2&pageSize=15", so
        // apiUrl must end where "paging" can be appended directly.
        String apiUrlWithPaging = apiUrl
                + "paging?myId=" + Config.getUser().getId()
                + "&pageIndex=" + index + "&pageSize=15";

        DefaultResponseHandler defaultResponseHandler = new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A response that arrives after the fragment is detached is dropped, because
                // getContext() would return null and the list view is no longer on screen.
                if (!isAdded()) {
                    return;
                }
                final Gson gson = new Gson();

                Design[] designsInPage = gson.fromJson(response.toString(), Design[].class);
                // Page size is 15: a page of 15 keeps bottom false, and a page of 9 sets it true.
                bottom = designsInPage.length < 15;
                // A null adapter also takes this branch, so a later page that answers before any
                // adapter exists still gets a list to show.
                if (page == 0 || adapter == null) {
                    designs.clear();
                    designs.addAll(Arrays.asList(designsInPage));
                    adapter = new ListDesignsViewAdapter(getContext(), R.layout.list_designs, designs, "BottomBarMain");
                    listView.setAdapter(adapter);
                    adapter.setViewLocation(apiUrl);
                    // Each rebuild registers a new observer keyed by apiUrl. The filter comes from
                    // getFilter, which is null when apiUrl matches none of the three profile URLs.
                    DesignChangeObserver.observe(apiUrl, new DesignChangeListener(getActivity(), designs, listView, adapter, getFilter()));
                } else {
                    designs.addAll(Arrays.asList(designsInPage));
                    adapter.notifyDataSetChanged();
                }
                CrasherAppUtil.hideLoading();

            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so paging is unblocked even when the request
                // fails.
                loading = false;
            }
        };

        client.post(getContext(), apiUrlWithPaging, null, defaultResponseHandler);
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    /**
     * Compares apiUrl for exact equality with each built profile URL, so a different base or a
     * trailing character matches nothing.
     */
    private EntityResponseFilter<Design> getFilter() {
        if (UrlBuilder.buildUrl(Constant.profileMyDesignsUrl).equals(apiUrl)) {
            return new MyDesignResponseFilter();
        } else if (UrlBuilder.buildUrl(Constant.profileClonesUrl).equals(apiUrl)) {
            return new CloneDesignResponseFilter();
        } else if (UrlBuilder.buildUrl(Constant.profileFavouritesUrl).equals(apiUrl)) {
            return new FavoriteDesignResponseFilter();
        }

        return null;
    }
    /**
     * When apiUrl matches none of the URLs, the empty view keeps the text from its layout.
     */
    private void setSubtitle(View view) {
        TextView emptyTitle = view.findViewById(R.id.empty_title);
        if (UrlBuilder.buildUrl(Constant.profileClonesUrl).equals(apiUrl)) {
            emptyTitle.setText("No clones found.");
        } else if (UrlBuilder.buildUrl(Constant.profileFavouritesUrl).equals(apiUrl)) {
            emptyTitle.setText("No favorites found.");
        } else if (UrlBuilder.buildUrl(Constant.profileMyDesignsUrl).equals(apiUrl)) {
            emptyTitle.setText("You have no saved designs.");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("apiUrl", apiUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refresh() {
        // Only scrolls back to the top without reloading; listView is null until onCreateView has
        // run.
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }
}
