/*
 * Fetches a JSON array of designs from the URL passed as the intent's "url" extra and shows them
 * in a list through a ListDesignsViewAdapter tagged with the "CLONE" location. onCreate sets up
 * the top bar and bottom navigation, then calls showDesigns. The response handler fills
 * designsArrayList, rebuilds the adapter and hides the loading indicator.
 */
package com.evsaza.hshandroid;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;
import android.widget.Toast;

import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.listener.DesignCrasherActivity;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.evsaza.hshandroid.util.DefaultResponseHandler;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * Activity that lists the designs retrieved
 * from the url passed in its intent.
 *
 */
public class CloneCount extends DesignCrasherActivity {
    /**
     * Backing list for the adapter; it is kept across responses so a later page can be appended
     * instead of replacing it.
     */
    private ArrayList<Design> designsArrayList = new ArrayList<>();
    private Boolean isBottom = false;
    private Boolean isSearching = false;
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_clone);
        CrasherAppUtil.setTopBar(getWindow(), this.getResources());
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomBarClickHandler(this));
        navigation.getMenu().findItem(CrasherAppUtil.CURRENT_NAVIGATION_BAR).setChecked(true);
        CrasherAppUtil.setNotificationBadge(this, navigation);
        Bundle bundle = getIntent().getExtras();
        // Initial load uses an empty search key and the isSearching field, still false here, so
        // the loading indicator is shown. getExtras() must return a bundle, since it is
        // dereferenced directly.
        showDesigns("", isSearching, bundle.getString("url"));
    }

    /**
     * Show {@link Design} instances in a list in the activity
     * which are retrieved from the server via API calls.
     *
     * @param searchKey text entered in the search bar, if any
     * @param isSearching whether the user is searching for a particular {@link Design} instance
     * @param url the API url from which designs are retrieved
     */
    public void showDesigns(final String searchKey, final Boolean isSearching,String url) {
        AsyncHttpClient client = CrasherAppUtil.get();
        if (!isSearching) {
            CrasherAppUtil.showLoading(this, "Loading...");
        }
        client.get(this, url, new
                DefaultResponseHandler(this) {
                @Override
                public void onSuccess(int httpStatus, Header[] headers, JSONArray responseArray) {
                    Gson gson = new Gson();
                    Design[]designArray=gson.fromJson(
                            responseArray.toString(), Design[].class);
                    // Records whether the server returned a short page: 12 designs gives true,
                    // while 15 or more gives false.
                    isBottom = designArray.length < 15;
                    // Appends only when there is no search key, no search in progress and
                    // pageIndex is non-zero. Any other combination clears the list first, so a new
                    // search result replaces the older rows.
                    if ("".equals(searchKey) && !isSearching && pageIndex!=0) {
                    } else {
                        designsArrayList.clear();
                    }
                    designsArrayList.addAll(Arrays.asList(designArray));
                    // A new adapter is built and set on each response, rather than notifying the
                    // existing one.
                    ListDesignsViewAdapter adapter =
                            new ListDesignsViewAdapter(CloneCount.this,
                                    R.layout.list_designs,
                                    designsArrayList,"");
                            adapter.setViewLocation("CLONE");
                    ((ListView) findViewById(R.id.list_challenge_clone_designs_view)).setAdapter(adapter);
                    if (designsArrayList.isEmpty()) {
                        Toast.makeText(CloneCount.this, "No designs found", Toast.LENGTH_SHORT).show();
                    }
                    CrasherAppUtil.hideLoading();
                }
            });
    }

    @Override
    public void onDestroy() {
        // Dismisses any loading indicator still showing if the activity is destroyed before the
        // response arrives.
        CrasherAppUtil.hideLoading();
        super.onDestroy();
    }

}
