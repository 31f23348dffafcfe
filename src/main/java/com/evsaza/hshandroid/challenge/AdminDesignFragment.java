/*
 * Lists an admin user's designs page by page, fetching 15 at a time from a paging endpoint with
 * the user id and a page index. Page 0 replaces the list and installs a new adapter while keeping
 * the scroll position; later pages are appended to the same list. Reaching the bottom of the list
 * requests the next page unless the last page has arrived (bottom) or a request is still running
 * (loading). Pull-to-refresh resets the index to 0, and refresh only scrolls back to the top.
 */
package com.evsaza.hshandroid.challenge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.fragments.RefreshableFragment;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class AdminDesignFragment extends Fragment implements RefreshableFragment {
    private ListDesignsAdminViewAdapter adapter;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged picks up appended
     * rows.
     */
    private List<Design> designs = new ArrayList<>();
    /**
     * Zero-based page number sent as pageIndex.
     */
    private int index;
    /**
     * Becomes true once a page comes back with fewer than 15 designs, which stops further
     * scroll-triggered loads.
     */
    private boolean bottom;
    /**
     * Set before each request and cleared in onFinish, so overlapping scroll events start at most
     * one request.
     */
    private boolean loading;
    private ListView listView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_admin_design, container, false);
        listView = view.findViewById(R.id.admin_design_list);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Runs on any scroll state change while the list cannot scroll further down,
                // guarded by bottom and by a page still loading.
                if (!absListView.canScrollVertically(1) && !bottom && !loading) {
                    index++;
                    getDesigns();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        final SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipe_container_admin_designs);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Starts over from page 0; the spinner is cleared after a fixed 2000 ms whatever the
            // response time.
            index = 0;
            getDesigns();
            new Handler().postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 2000);
        });

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        getDesigns();
        return view;
    }

    public void getDesigns() {
        AsyncHttpClient client = CrasherAppUtil.get();
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        loading = true;
        // For example, index 2 builds the profile designs address followed by "paging?myId=<user
        // id>&pageIndex=2&pageSize=15".
        client.post(UrlBuilder.buildUrl(Constant.profileMyDesignsUrl) + "paging" + "?myId=" + Config.getUser().getId() + "&pageIndex=" + index + "&pageSize=" + 15, new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
                // A response can arrive after the fragment is detached, so it returns before
                // touching views or the context.
                if (!isAdded()) {
                    return;
                }

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                Design[] designArray = gson.fromJson(jsonArray.toString(), Design[].class);

                // A full page of 15 leaves bottom false and 9 sets it true; if the last page holds
                // exactly 15, one more request returns an empty page and sets it.
                bottom = designArray.length < 15;

                if (index == 0) {
                    designs.clear();
                    designs.addAll(Arrays.asList(designArray));
                    adapter = new ListDesignsAdminViewAdapter(getContext(), R.layout.list_designs, designs);
                    // The scroll position is saved and restored around the adapter swap, so
                    // reloading page 0 does not jump to the top.
                    Parcelable state = listView.onSaveInstanceState();
                    listView.setAdapter(adapter);
                    listView.onRestoreInstanceState(state);
                    adapter.setViewLocation("Admin");
                } else {
                    designs.addAll(Arrays.asList(designArray));
                    adapter.notifyDataSetChanged();
                }

                // Designs are only added, never removed, by appended pages, so an empty list here
                // means no page has returned any designs.
                if (designs.isEmpty()) {
                    Toast.makeText(getContext(), "No designs found", Toast.LENGTH_SHORT).show();
                }

                CrasherAppUtil.hideLoading();
            }

            @Override
            public void onFinish() {
                loading = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Hides any loading indicator still showing when the fragment goes away.
        CrasherAppUtil.hideLoading();
        super.onDestroy();
    }

    @Override
    public void refresh() {
        // listView is null until onCreateView has run, so an early refresh does nothing.
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }
}
