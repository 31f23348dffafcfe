/*
 * Shows a paged list of design challenges, with a button that opens CreateRoom. Pages of PAGE_SIZE
 * are requested by index. onResume and pull-to-refresh go back to page 0, and reaching the end of
 * the list asks for the next page until a short page sets bottom. A response for page 0 replaces
 * the list and the adapter, and a response for a later page is appended.
 */
package com.evsaza.hshandroid.challenge;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.CreateRoom;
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

public class DesignChallengeFragment extends Fragment implements RefreshableFragment {

    /**
     * Sent to the server as pageSize, and also the threshold for deciding that the last page has
     * arrived.
     */
    private static final int PAGE_SIZE = 15;

    private ListChallengeViewAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    private List<Design> challenges = new ArrayList<>();
    /**
     * Zero-based index of the most recently requested page.
     */
    private int index;
    private ListView listView;
    /**
     * Set when a response has fewer than PAGE_SIZE items. For example, pages of 15 and then 7
     * items set it true, which stops further loads until a page-0 response resets it.
     */
    private boolean bottom;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.design_challenge, container, false);

        ImageView btnCreateChallengeTest = view.findViewById(R.id.createDesignChallenge);
        btnCreateChallengeTest.setVisibility(View.VISIBLE);
        btnCreateChallengeTest.setOnClickListener(e -> startActivity(new Intent(getContext(), CreateRoom.class)));

        listView = view.findViewById(R.id.list_challenge_designs_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canScrollVertically(1) is false once the list cannot scroll any further down,
                // meaning the last row is in view.
                if (!view.canScrollVertically(1) && !DesignChallengeFragment.this.bottom){

                    index++;
                    getDesigns();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        final SwipeRefreshLayout swipeLayout = view.findViewById(R.id.swipe_container_admin_challenge);
        // Reloads from page 0. The spinner is stopped after a fixed 2 seconds whether or not the
        // response has arrived.
        swipeLayout.setOnRefreshListener(() -> {
            index = 0;
            getDesigns();
            new Handler().postDelayed(() -> swipeLayout.setRefreshing(false), 2000);
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment, for example after CreateRoom closes, reloads from the
        // first page.
        index = 0;
        getDesigns();
    }

    private void getDesigns() {
        AsyncHttpClient client = CrasherAppUtil.get();
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        // For index 2 the URL ends in "getAll?myId=<user id>&pageIndex=2&pageSize=15".
        String url = UrlBuilder.buildUrl(Constant.getAllDesignChallengesTropyUrl) + "getAll?myId=" + Config.getUser().getId() +
                "&pageIndex=" + index + "&pageSize=" + PAGE_SIZE;
        // Copies the page number used for this request, because index can change before the
        // response arrives.
        final int page = index;
        client.get(getContext(), url, new DefaultResponseHandler(getContext()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // A detached fragment has no context or usable views, so late responses are
                // dropped.
                if (!DesignChallengeFragment.this.isAdded())
                    return;
                Gson gson = new GsonBuilder().create();
                Design[] designs = gson.fromJson(response.toString(), Design[].class);
                bottom = designs.length < PAGE_SIZE;
                // Page 0, or a first response with no adapter yet, rebuilds the list. Saving and
                // then restoring the ListView state keeps the scroll position across setAdapter.
                if (page == 0 || adapter == null) {
                    challenges.clear();
                    challenges.addAll(Arrays.asList(designs));
                    adapter = new ListChallengeViewAdapter(DesignChallengeFragment.this.getContext(), R.layout.list_challenge, challenges);
                    Parcelable state = listView.onSaveInstanceState();
                    listView.setAdapter(adapter);
                    listView.onRestoreInstanceState(state);
                } else {
                    challenges.addAll(Arrays.asList(designs));
                    // A later page is appended to the shared list, and the adapter is told to
                    // redraw.
                    adapter.notifyDataSetChanged();
                }
                CrasherAppUtil.hideLoading();
            }
        });
    }

    @Override
    public void refresh() {
        // Only scrolls back to the top; it does not fetch anything.
        if (listView!=null)
            listView.smoothScrollToPosition(0);
    }
}
