/*
 * Shows designs fetched from the editor-choice URL for the design id in the arguments, one page of
 * up to 50. The list is fetched in onResume, so it loads on first display and again each time the
 * fragment resumes, as well as on pull-to-refresh and refresh(). pageIndex is only ever set to 0
 * here, so every request asks for page 0. Each success replaces the whole list and sets a new
 * adapter.
 */
package com.evsaza.hshandroid.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.challenge.ListChallengeEditorViewAdapter;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.NetworkUtil;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class EditorChoiceFragment extends Fragment implements RefreshableFragment {

    private ListView listView;
    private View rootView;
    private TextView noDesign;
    private String designId;
    private int pageIndex;
    /**
     * Cleared and refilled on each success; only the adapter built in that success reads it.
     */
    private List<Design> challengesArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_top_rank, container, false);

        if (!NetworkUtil.isOnline(getContext())) {

            NetworkUtil.reDirectOffline(getContext());
        }

        // Read before the first request in onResume; without an arguments Bundle, getArguments()
        // returns null and this line throws.
        designId = getArguments().getString("designId");

        listView = rootView.findViewById(R.id.list_top_rank_view);
        refreshingSwipeLayout(rootView);
        return rootView;
    }

    /**
     * Wires pull-to-refresh only; the first load comes from onResume, not from here.
     */
    private void refreshingSwipeLayout(View rootView) {
        final SwipeRefreshLayout swipeLayout = rootView.findViewById(R.id.swipe_container_top_rank);
        swipeLayout.setOnRefreshListener(() -> {
            pageIndex = 0;
            getAndShowEditorChoice();
            // A one-second timer clears the spinner, independent of the response.
            new Handler().postDelayed(() -> swipeLayout.setRefreshing(false), 1000);
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the fragment reloads page 0.
        getAndShowEditorChoice();
    }
    @Override
    public void onPause() {
        super.onPause();
    }


    public void getAndShowEditorChoice() {
        AsyncHttpClient client = CrasherAppUtil.get();

        // Example: the query appended after <designId> is ?pageIndex=0&pageSize=50.
        String editorChoiceUrl = UrlBuilder.buildUrl(Constant.designChallengeEditorChoiceUrl) + designId
                + "?pageIndex=" + pageIndex
                + "&pageSize=" + 50;

        client.get(getContext(), editorChoiceUrl, null, new DefaultResponseHandler(getContext()) {


            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray designs){

                // If fragment is not attached return otherwise app crash
                if (!isAdded()) {
                    return;
                }
                Design[] challengesDesign = new GsonBuilder().create().fromJson(designs.toString(), Design[].class);
                challengesArrayList.clear();
                challengesArrayList.addAll(Arrays.asList(challengesDesign));
                // A fresh adapter is set on each success, so no notifyDataSetChanged call is
                // needed.
                ListChallengeEditorViewAdapter adapter = new ListChallengeEditorViewAdapter(getContext(), R.layout.list_editor_choice, challengesArrayList);
                listView.setAdapter(adapter);
                noDesign = rootView.findViewById(R.id.no_design);
                if(challengesArrayList.isEmpty()){
                    noDesign.setVisibility(View.VISIBLE);
                }else{
                    noDesign.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // No request while detached, since getContext() is then null.
        if (getContext() != null) {
            pageIndex = 0;
            getAndShowEditorChoice();
        }
    }
}
