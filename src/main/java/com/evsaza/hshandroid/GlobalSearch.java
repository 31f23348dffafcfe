/*
 * Shows global search results for designers and designs as soon as the screen is created.
 * getAndShowDesigns sends one POST whose query is fixed in the URL and, on success, converts the
 * response's designs and designers arrays into lists with Gson. Each list is then bound to its own
 * ListView through the matching adapter. A failed request is only logged, and both lists stay
 * empty.
 */
package com.evsaza.hshandroid;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalSearch extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        getAndShowDesigns();
    }
    public void getAndShowDesigns() {

        AsyncHttpClient client = new AsyncHttpClient();

        // The user id, search text, page index and page size are all fixed in the query string, so
        // every visit requests the same first page of ten.
        String globalSearchURL = "http://3d.homeplanner.example/api/v1/3d/service/search/paging?myId=5b6d3f430989036dd29d5f37&name=a&pageIndex=0&pageSize=10";
        client.post(this, globalSearchURL, null, new JsonHttpResponseHandler() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("GetDesigners", "Success! JSON" + response.toString());
                try {
                    Design[] designs;
                    Designer[] designers;
                    // getJSONArray throws if the key is missing; that goes to the outer catch, so
                    // neither list is shown.
                    JSONArray designsArray = response.getJSONArray("designs");
                    String jArray = designsArray.toString();
                    Gson gson = new Gson();

                    ArrayList<Design> mDesignList = new ArrayList<>();
                    ArrayList<Designer> mDesignerList = new ArrayList<>();

                    // Gson maps each array element onto Design by field name; the results are
                    // copied into ArrayLists because the adapters take ArrayList.
                    designs = gson.fromJson(jArray, Design[].class);
                    List<Design> arrDesigns = new ArrayList<Design>(Arrays.asList(designs));
                    mDesignList.addAll(arrDesigns);

                    JSONArray designersArray = response.getJSONArray("designers");
                    jArray = designersArray.toString();
                    designers = gson.fromJson(jArray, Designer[].class);
                    List<Designer> arrDesigners = new ArrayList<Designer>(Arrays.asList(designers));
                    mDesignerList.addAll(arrDesigners);


                    try {
                        ListDesignersViewAdapter designerListAadapter = new ListDesignersViewAdapter(GlobalSearch.this, R.layout.list_designers, mDesignerList);
                        ListView designerListView = findViewById(R.id.list_global_designer_view);
                        // Saving the list's instance state before setAdapter and restoring it
                        // afterwards keeps the scroll position when the adapter is replaced.
                        Parcelable designersList = designerListView.onSaveInstanceState();
                        designerListView.setAdapter(designerListAadapter);
                        designerListView.onRestoreInstanceState(designersList);

                        ListDesignsViewAdapter designListAdapter = new ListDesignsViewAdapter(GlobalSearch.this, R.layout.list_designs, mDesignList);
                        ListView designListView = findViewById(R.id.list_global_designs_view);
                        Parcelable designList = designListView.onSaveInstanceState();
                        designListView.setAdapter(designListAdapter);
                        designListView.onRestoreInstanceState(designList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                // Only the exception and the status code are logged; the error response body is
                // ignored.
                Log.d("createPublicService", "Fail " + e.toString());
                Log.d("createPublicService", "Status code " + statusCode);
            }
        });
    }

}
