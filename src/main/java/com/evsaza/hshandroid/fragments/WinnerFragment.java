/*
 * Shows a list of winning designs from the server, 20 per request, parsed from a JSON array with
 * Gson into a ListView. The first page is fetched when the view is created, and on
 * swipe-to-refresh or refresh(). Further pages are fetched when the user reaches the bottom, and
 * they are appended to the same backing list. paginationIndex picks the page, loading blocks
 * scroll-triggered requests while one is pending, and isEndOfTheWinnerList stops them after a
 * short page. Each request shows a loading indicator, and a failed request shows a toast.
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
import com.evsaza.hshandroid.challenge.WinnerListViewAdapter;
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

public class WinnerFragment extends Fragment implements RefreshableFragment {
    private SwipeRefreshLayout swipeLayout;
    private ArrayList<Design> challenges = new ArrayList<>();
    private ListView listView;
    private ArrayAdapter<Design> adapter;
    private View rootView;
    private TextView noWinner;
    /**
     * Zero-based page sent with the next request; both refresh paths set it to 0, and qualifying
     * bottom-of-list scroll events raise it by one.
     */
    private int paginationIndex;
    /**
     * Recomputed from every successful page; see the check in onSuccess.
     */
    private boolean isEndOfTheWinnerList;
    private boolean loading;

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_challenge, container, false);
        swipeLayout = rootView.findViewById(R.id.swipe_container_challenge);

        if (!NetworkUtil.isOnline(getContext())) {
            NetworkUtil.reDirectOffline(getContext());
        }

        swipeLayout.setOnRefreshListener(() -> {
            paginationIndex = 0;
            getAndShowWinner();
            // The swipe spinner is dismissed after a fixed 1000 ms, whenever the response arrives.
            new Handler().postDelayed(() -> swipeLayout.setRefreshing(false), 1000);
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        listView = rootView.findViewById(R.id.list_challenge_designs_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At the bottom of the list, the next page is requested only while no short page
                // has been seen and no page is loading.
                if (!view.canScrollVertically(1) && !loading) {
                    paginationIndex++;
                    if (!isEndOfTheWinnerList) {
                        getAndShowWinner();
                    }
                }
            }

            @Override public void onScroll(final AbsListView list, final int firstVisibleItem,
                final int visibleItemCount, final int totalItemCount) {
            }
        });

        // The first page loads once per view creation; onResume does not refetch.
        getAndShowWinner();
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    public static WinnerFragment newInstance() {
        return new WinnerFragment();
    }

    public void getAndShowWinner() {
        AsyncHttpClient client = CrasherAppUtil.get();
        loading = true;
        // Captured so the callback replaces or appends by the page it asked for, even if
        // paginationIndex changes before the answer arrives.
        final int page = paginationIndex;
        // The loading indicator is hidden in onFinish, whatever the answer.
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        String getWinnerUrl = UrlBuilder.buildUrl(Constant.topRankWinnerUrl);
        // For paginationIndex 0 the URL is the winner URL followed by "?&pageIndex=0&pageSize=20";
        // no id is appended here.
        String params = "?&" + "pageIndex=" + paginationIndex + "&pageSize=" + 20;
        getWinnerUrl = getWinnerUrl + params;

        client.get(getContext(), getWinnerUrl, new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                // The answer can arrive after the fragment is detached; returning early keeps the
                // views out of use, and onFinish still clears loading and hides the indicator.
                if (!isAdded()) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                Design[] winners = gson.fromJson(response.toString(), Design[].class);
                // Fewer than 15 winners ends paging: 10 sets the flag and 20 clears it, so a
                // refresh returning a full page 0 lets scrolling load more again.
                isEndOfTheWinnerList = winners.length < 15;

                // Page 0, or any answer arriving before an adapter exists, replaces the list and
                // installs a new adapter while keeping the scroll position. Other pages append and
                // notify the adapter that already wraps challenges.
                if (page == 0 || adapter == null) {
                    challenges.clear();
                    challenges.addAll(Arrays.asList(winners));
                    adapter = new WinnerListViewAdapter(getContext(), R.layout.list_winner,
                        challenges);
                    Parcelable state = listView.onSaveInstanceState();
                    listView.setAdapter(adapter);
                    listView.onRestoreInstanceState(state);
                } else {
                    challenges.addAll(Arrays.asList(winners));
                    adapter.notifyDataSetChanged();
                }

                noWinner = rootView.findViewById(R.id.empty_list);
                // The empty message reflects the whole accumulated list, not only the latest page.
                if (challenges.isEmpty()) {
                    noWinner.setVisibility(View.VISIBLE);
                    noWinner.setText("No designers found!");
                } else {
                    noWinner.setVisibility(View.INVISIBLE);
                }
                CrasherAppUtil.hideLoading();
            }

            @Override public void onFailure(int statusCode, Header[] headers,
                String responseString, Throwable throwable) {
                // onFinish still runs after this failure toast, so paging by scroll is re-enabled.
                Toast.makeText(getContext(), "Error to load winner", Toast.LENGTH_LONG).show();
            }

            @Override public void onFinish() {
                loading = false;
                CrasherAppUtil.hideLoading();
            }
        });
    }

    @Override
    public void refresh() {
        // Skips the request when the fragment has no context, such as when it is not attached.
        if (getContext() != null) {
            paginationIndex = 0;
            getAndShowWinner();
        }
    }
}
