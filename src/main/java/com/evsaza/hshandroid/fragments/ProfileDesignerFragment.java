/*
 * Shows a paged list of designers for one of two profile views, chosen by designerType being
 * "CRASHES" or "CRASHING". designerType picks the endpoint in getApiUrl, the empty-view text, and
 * the mode passed to the adapter. Initial load, pull-to-refresh and end-of-list scrolling all go
 * through getDesigners, sharing the index, bottom and loading fields. A page-0 response rebuilds
 * the list and adapter, and later pages are appended.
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
import com.evsaza.hshandroid.ListDesignersViewAdapter;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Designer;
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

/**
 * Made only for Crashes and Crashing. For Clones, Favourites, and My Designs use ProfileDesignFragment tabs.
 */
public class ProfileDesignerFragment extends Fragment implements RefreshableFragment{

    private ListView listView;
    private ListDesignersViewAdapter adapter;
    private List<Designer> designers = new ArrayList<>();
    /**
     * Only "CRASHES" and "CRASHING" are recognised; any other value, including null, makes
     * getApiUrl return null and leaves the layout's empty text.
     */
    private String designerType;
    private boolean bottom;
    private int index;
    private boolean loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the type saved in onSaveInstanceState, before setText and getDesigners depend
        // on it.
        if (savedInstanceState != null) {
            designerType = savedInstanceState.getString("designerType");
        }
        View rootView = inflater.inflate(R.layout.fragment_my_designer, container, false);
        if (!NetworkUtil.isOnline(getContext())) {
            NetworkUtil.reDirectOffline(getContext());
        }
        listView = rootView.findViewById(R.id.list_my_crashes_view);
        View emptyView = rootView.findViewById(R.id.crashes_no_crashes);
        // The empty-view text depends on designerType, so it is set before the view is attached as
        // the list's empty view.
        setText(emptyView);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // True only when the list cannot scroll further down and no page request is in
                // flight.
                boolean loadMore = !view.canScrollVertically(1) && !loading;

                if (loadMore) {
                    // The index advances on every end-of-list event while no page is loading. A
                    // request goes out only while the previous page was full.
                    index++;
                    if (!bottom) {
                        getDesigners();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_container_profile_designer);

        // Index 0 makes the response replace the list; the spinner stops after a fixed 1000 ms
        // regardless of the response.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            index = 0;
            getDesigners();
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1000);
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        getDesigners();

        return rootView;
    }

    private void getDesigners() {
        AsyncHttpClient client = CrasherAppUtil.get();
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        loading = true;
        // Captured so the handler knows which page it is answering even if scrolling has since
        // advanced index.
        final int page = index;
        // For "CRASHES" and index 1 this is the built crashes URL + "paging?myId=<user
        // id>&pageIndex=1&pageSize=25".
        String apiUrlWithPaging = getApiUrl()
                + "paging?myId=" + Config.getUser().getId()
                + "&pageIndex=" + index + "&pageSize=25";

        DefaultResponseHandler defaultResponseHandler = new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Responses arriving after detach are ignored, since getContext() would return
                // null.
                if (!isAdded()) {
                    return;
                }

                final Gson gson = new Gson();

                Designer[] designersInPage = gson.fromJson(response.toString(), Designer[].class);
                // Page size is 25 here: 25 results keep paging on, and 24 or fewer mark the end.
                bottom = designersInPage.length < 25;
                if (page == 0 || adapter == null) {
                    designers.clear();
                    designers.addAll(Arrays.asList(designersInPage));
                    // The cast holds because the field is initialised as an ArrayList and never
                    // reassigned.
                    adapter = new ListDesignersViewAdapter(getContext(), R.layout.list_designers, (ArrayList<Designer>) designers);
                    adapter.setViewCrash(designerType);
                    listView.setAdapter(adapter);
                } else {
                    designers.addAll(Arrays.asList(designersInPage));
                    adapter.notifyDataSetChanged();
                }
                CrasherAppUtil.hideLoading();

            }

            @Override
            public void onFinish() {
                // Clears the in-flight flag after success or failure so the scroll listener can
                // page again.
                loading = false;
            }
        };

        client.post(getContext(), apiUrlWithPaging, null, defaultResponseHandler);
    }

    /**
     * Returns null for any designerType other than the two recognised values.
     */
    public String getApiUrl() {
        if ("CRASHING".equals(designerType)) {
            return UrlBuilder.buildUrl(Constant.profileCrashingUrl);
        } else if ("CRASHES".equals(designerType)) {
            return UrlBuilder.buildUrl(Constant.profileCrashesUrl);
        }
        return null;
    }

    private void setText(View view) {
        TextView emptyTitle = view.findViewById(R.id.crashing_empty_title);
        if ("CRASHES".equals(designerType)) {
            emptyTitle.setText(R.string.crash_empty_title);
        } else if ("CRASHING".equals(designerType)) {
            emptyTitle.setText(R.string.crashing_empty_title);
        }
    }

    public void setDesignerType(String designerType) {
        this.designerType = designerType;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved so the type survives recreation; onCreateView reads it back before doing anything
        // else.
        outState.putString("designerType", designerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refresh() {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }
}
