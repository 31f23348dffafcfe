/*
 * Shows a paged ranking of designs for one design id, fetched as a JSON array and listed in a
 * ListView backed by a shared ArrayList. Page 0 is requested on every resume, on swipe-to-refresh
 * and on refresh(), and it replaces the list. Later pages are requested when the user reaches the
 * bottom of the list, and they are appended. pageIndex names the page to fetch next. The loading
 * flag is set before each request and cleared in onFinish, so scroll events cannot start a second
 * request while one is pending.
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
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.challenge.ListChallengeTopViewAdapter;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.NetworkUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class TopRankFragment extends Fragment implements RefreshableFragment {
    private SwipeRefreshLayout swipeLayout;
    private ArrayList<Design> challenges = new ArrayList<>();
    private ListView listView;
    private ListChallengeTopViewAdapter adapter;
    private View rootView;
    private TextView noDesign;
    private String designId;
    /**
     * Zero-based page number sent with the next request; both refresh paths and onPause set it to
     * 0, and each qualifying bottom-of-list scroll event raises it by one.
     */
    private int pageIndex = 0;
    private boolean loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top_rank, container, false);
        // The fragment expects a "designId" string argument, which is appended as-is to the
        // top-rank URL.
        designId = getArguments().getString("designId");
        swipeLayout = rootView.findViewById(R.id.swipe_container_top_rank);

        if (!NetworkUtil.isOnline(getContext())) {
            NetworkUtil.reDirectOffline(getContext());
        }

        swipeLayout.setOnRefreshListener(() -> {
            pageIndex = 0;
            getAndShowRank();
            // The spinner is dismissed after a fixed 1000 ms rather than when the response
            // arrives, so it can vanish before page 0 has loaded.
            new Handler().postDelayed(() -> swipeLayout.setRefreshing(false), 1000);
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        listView = rootView.findViewById(R.id.list_top_rank_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScrollVertically(1) is false once the list is at the bottom. Each
                // scroll-state change there, while no page is loading, advances pageIndex and
                // fetches the next page.
                if (!view.canScrollVertically(1) && !loading) {
                    pageIndex++;
                    // Every qualifying event sends a request, including past the last page; a page
                    // that comes back empty adds nothing to the list.
                    getAndShowRank();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause has reset pageIndex, so returning to the screen reloads page 0 and rebuilds the
        // adapter instead of appending.
        getAndShowRank();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Nullify the pageIndex for pagination after the user navigates away from the screen
        pageIndex = 0;
    }

    public void getAndShowRank() {
        AsyncHttpClient client = CrasherAppUtil.get();
        loading = true;
        // Captures the requested page so the callback replaces or appends by the page it asked
        // for, even if pageIndex changes before the answer arrives.
        final int page = pageIndex;
        String topRankUrl = UrlBuilder.buildUrl(Constant.topRankUrl) + designId;

        // For pageIndex 2 the URL ends in the design id followed by "?pageIndex=2&pageSize=50".
        String params = "?pageIndex=" + pageIndex + "&pageSize=" + 50;
        topRankUrl = topRankUrl + params;

        client.get(getContext(), topRankUrl, null, new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                // The answer can arrive after the fragment is detached; returning early keeps
                // getContext() and the views out of use, and onFinish still clears loading.
                if (!isAdded())
                    return;

                Gson gson = new Gson();

                Design[] rankedDesigns = gson.fromJson(response.toString(), Design[].class);

                // Page 0, or any answer arriving before an adapter exists, replaces the list and
                // installs a new adapter. Any other page is appended, and the existing adapter,
                // which wraps the same challenges list, is notified.
                if (page == 0 || adapter == null) {
                    challenges.clear();
                    challenges.addAll(Arrays.asList(rankedDesigns));
                    adapter = new ListChallengeTopViewAdapter(
                            getContext(),
                            R.layout.list_top_rank, challenges);

                    listView.setAdapter(adapter);
                } else {
                    challenges.addAll(Arrays.asList(rankedDesigns));
                    adapter.notifyDataSetChanged();
                }

                noDesign = rootView.findViewById(R.id.no_design);
                // The empty message depends on the whole accumulated list, so it shows only when
                // nothing has been loaded since the last replacement.
                if (challenges.isEmpty()) {
                    noDesign.setVisibility(View.VISIBLE);
                } else
                    noDesign.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so scroll paging is re-enabled either
                // way.
                loading = false;
            }
        });
    }

    @Override
    public void refresh() {
        // Skips the request when the fragment has no context, such as when it is not attached.
        if (getContext() != null) {
            pageIndex = 0;
            getAndShowRank();
        }
    }
}
