/*
 * Lists the designers returned for one design. The design id and the viewer's own id come from
 * Intent extras and are sent in a GET request, and the JSON array that comes back is shown through
 * ListDesignersViewAdapter. The screen reuses the designer-details layout, hiding its bottom
 * navigation and replacing its heading. The list view is found in onCreate before the request
 * starts, so the callback can set its adapter directly.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evsaza.hshandroid.domain.Designer;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neonankiti.android.support.design.widget.FlexibleBottomNavigationView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowFavoritedDesigners extends AppCompatActivity {
	ListView listView;
	String designId,myId;
	private ProgressDialog progress;

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_designers_profile_details );
		// Expects extras holding designId and myId; a missing key yields null, which then appears
		// as "null" in the URL.
		Bundle extras = getIntent ().getExtras ();
		designId = extras.getString ( "designId" );
		myId = extras.getString ( "myId" );

		FlexibleBottomNavigationView bottomNavigationView = findViewById ( R.id.navigation );
		//hide the bottom navigation
		bottomNavigationView.setVisibility ( View.GONE );
		listView = findViewById ( R.id.list_view );
		TextView headingTitle = findViewById ( R.id.designerDetailsHeading );
		headingTitle.setText ( "Favorite Designers" );

		getAndShowFavoritedDesigns ();
	}

	private void getAndShowFavoritedDesigns() {
		AsyncHttpClient client = new AsyncHttpClient ();
		// The design id goes in the path and the viewer id in the query, e.g. designId d1 and myId
		// m1 give .../favouredDesigners/d1?myId=m1.
		String url = "http://backend.example/api/v1/3d/service/design/favouredDesigners/" + designId+"?myId="+myId;
		Log.d ( "urlis", url );
		client.get ( this, url, new JsonHttpResponseHandler () {
			@Override
			public void onSuccess( int statusCode, Header[] headers, JSONArray response ) {
				Log.d ( "GetDesigns", "Success! JSON" );
				try {
					Gson gson = new Gson ();
					Designer[] designers = gson.fromJson ( response.toString (), Designer[].class );
					// Wrapping in a new ArrayList gives the adapter a resizable copy instead of
					// the fixed-size Arrays.asList view.
					ArrayList<Designer> arrayListDesigners = new ArrayList<Designer> ( Arrays.asList ( designers ) );
					try {
						ListDesignersViewAdapter listDesignersViewAdapter = new ListDesignersViewAdapter ( ShowFavoritedDesigners.this, R.layout.list_designers, arrayListDesigners );
						// Same 'LikedDesigners' mode as the liked-designers screen, so both
						// screens set up the adapter the same way.
						listDesignersViewAdapter.setViewCrash ( "LikedDesigners" );
						listView.setAdapter ( listDesignersViewAdapter );

					} catch (Exception error) {
						error.printStackTrace ();
					}
				} catch (Exception e) {
					// Parse failures are printed and the list stays empty.
					e.printStackTrace ();
				}
			}

			@Override
			public void onFailure( int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse ) {
				// Failure is only logged; no list is shown.
				Log.d ( "createPublicService", "Fail " + throwable.toString () );
				Log.d ( "createPublicService", "Status code " + statusCode );

			}
		} );

	}

	/**
	 * Sets the new message each time but shows the dialog only when it is not already visible.
	 */
	private void showLoading( String  message) {
		progress.setMessage ( message );
		if (!progress.isShowing ()) {
			progress.show ();
		}
	}

	private void hideLoading() {
		// Skips a dialog that was never created or is already hidden.
		if (progress != null && progress.isShowing ()) {
			progress.dismiss ();
		}
	}
}
