/*
 * Fetches a single design by the id passed in the fragment arguments and shows its challenge
 * rules. onCreateView starts the asynchronous request, then sets a bundled font on the rules
 * TextView, and the response callback writes the parsed rules text into that view.
 */
package com.evsaza.hshandroid.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsaza.hshandroid.Constant;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.evsaza.hshandroid.util.NetworkUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class RulesFragment extends Fragment implements RefreshableFragment {
    View view;
    TextView specialRule;
    String challengeRule;
    private String designId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The fragment must be created with an arguments Bundle; getArguments() returns null
        // otherwise and this call throws.
        designId = getArguments().getString("designId");

        view = inflater.inflate(R.layout.list_rules, container, false);

        if (!NetworkUtil.isOnline(getContext())) {
            NetworkUtil.reDirectOffline(this.getContext());
        }

        // The rules view is assigned only after this call, but the handler that uses it runs when
        // the asynchronous response arrives.
        getAndShowRules();

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Poppins-Medium.otf");
        specialRule = view.findViewById(R.id.specialRule);
        specialRule.setTypeface(font);

        return view;
    }

    public void getAndShowRules() {
        AsyncHttpClient client = CrasherAppUtil.get();
        // The design id is appended directly to the built base URL, so the base must end where an
        // id can follow.
        String url = UrlBuilder.buildUrl(Constant.designNameEditUrl) + designId;
        client.get(getContext(), url, new DefaultResponseHandler(getContext()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                final Gson gson = new Gson();

                Design design = gson.fromJson(response.toString(), Design.class);

                // Only the challenge rules of the parsed design are used; other fields are
                // ignored.
                specialRule.setText(design.getChallengeRules());
            }
        });
    }

    @Override
    public void refresh() {
        // Not implemented
    }
}
