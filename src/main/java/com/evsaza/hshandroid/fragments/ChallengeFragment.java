/*
 * Shows design challenges fetched with the current user's id, 15 per page, appending a page each
 * time the user scrolls to the bottom. onCreateView wires pull-to-refresh and the scroll listener,
 * then loads page 0; both refresh paths reset paginationIndex to 0 first. The loading flag blocks
 * scroll loads until onFinish, and a short page sets isEndOfTheChallengeList, which stops further
 * scroll loads. Page 0, or the first page answered when no adapter exists yet, replaces the list
 * and builds the adapter; later pages append and notify it.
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
import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.challenge.ListChallengeViewAdapter;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.NetworkUtil;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class ChallengeFragment extends Fragment implements RefreshableFragment{

    private ListView listView;
    private ArrayAdapter<Design> adapter;
    private TextView noDesign;
    private SwipeRefreshLayout swipeLayout;
    private View rootView;
    /**
     * Backing list shared with the adapter; page 0 clears it and later pages append, so the
     * adapter sees changes only after notifyDataSetChanged.
     */
    private ArrayList<Design> challenges = new ArrayList<>();
    /**
     * Zero-based page sent as pageIndex, advanced by one at each bottom-of-list event.
     */
    private int paginationIndex;
    /**
     * While true, bottom-of-list events do not request another page.
     */
    private boolean isEndOfTheChallengeList;
    /**
     * True from the start of a request until onFinish, which runs after success or failure alike.
     */
    private boolean loading;

    public static final String SERVER_ERROR_MESSAGE = "Error to load challenge";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_challenge, container, false);

        swipeLayout = rootView.findViewById(R.id.swipe_container_challenge);

        // Going offline only triggers a redirect; the view is still built and page 0 is still
        // requested below.
        if (!NetworkUtil.isOnline(getContext())) {

            NetworkUtil.reDirectOffline(getContext());
        }

        swipeLayout.setOnRefreshListener(() -> {
            paginationIndex = 0;
            getAndShowChallenge();
            // A timer clears the spinner after one second, not the arrival of the response.
            new Handler().postDelayed(() -> swipeLayout.setRefreshing(false), 1000);
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        listView = rootView.findViewById(R.id.list_challenge_designs_view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // canScrollVertically(1) is false once nothing lies below, including when the list
                // is shorter than the screen. While a page is loading, further changes wait for it.
                if (!absListView.canScrollVertically(1) && !loading) {

                    // The index advances before the end check; a refresh sets it back to 0.
                    paginationIndex++;

                    if (!isEndOfTheChallengeList) {
                        getAndShowChallenge();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        getAndShowChallenge();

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

    public static ChallengeFragment newInstance(){
        return new ChallengeFragment();
    }

    public void getAndShowChallenge() {
        AsyncHttpClient client = CrasherAppUtil.get();
        CrasherAppUtil.showLoading(getContext(), "Loading, please wait...");
        loading = true;
        // Captured now because paginationIndex can change before the response arrives, and the
        // handler must know whether this request was page 0.
        final int page = paginationIndex;
        String getAllDesignChallengesUrl = UrlBuilder.buildUrl(Constant.getAllDesignChallengesTropyUrl)
                + "getAll?myId=" + Config.getUser().getId()
                + "&pageIndex=" + paginationIndex
                + "&pageSize=" + 15;

        client.get(getContext(), getAllDesignChallengesUrl, new DefaultResponseHandler(getContext()) {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray designs){

                // If fragment is not attached return otherwise app crash
                if (!isAdded()) {
                    return;
                }

                Design[] challengesDesign = new GsonBuilder().create().fromJson(designs.toString(), Design[].class);

                // Example: 15 designs leaves more to fetch; 14 or 0 marks the end.
                isEndOfTheChallengeList = challengesDesign.length < 15;

                // Later pages call notifyDataSetChanged on the adapter created here, so the first
                // page answered makes it when page 0 failed.
                if (page == 0 || adapter == null) {
                    challenges.clear();
                    challenges.addAll(Arrays.asList(challengesDesign));
                    adapter = new ListChallengeViewAdapter(getContext(), R.layout.list_challenge,  challenges);
                    // List state is saved before setAdapter and restored after it, so replacing
                    // the adapter keeps the scroll position.
                    Parcelable state = listView.onSaveInstanceState();
                    listView.setAdapter(adapter);
                    listView.onRestoreInstanceState(state);
                } else {
                    challenges.addAll(Arrays.asList(challengesDesign));
                    adapter.notifyDataSetChanged();
                }

                // Looked up on every success and shown only when the accumulated list is empty.
                noDesign = rootView.findViewById(R.id.empty_list);
                if(challenges.isEmpty()){
                    noDesign.setVisibility(View.VISIBLE);
                    noDesign.setText("No designs found.");
                }else{
                    noDesign.setVisibility(View.INVISIBLE);
                }
                CrasherAppUtil.hideLoading();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // Only a toast here; loading and the dialog are cleared in onFinish.
                Toast.makeText(getContext(), SERVER_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                // Clearing here, not in onSuccess, lets scrolling request a page again after a
                // failure or a success that returned early.
                loading = false;
                CrasherAppUtil.hideLoading();
            }
        });
    }

    @Override
    public void refresh() {
        // A null context means the fragment is not attached, so no request is made.
        if (getContext() != null) {
            paginationIndex = 0;
            getAndShowChallenge();
        }
    }
}
