/*
 * Fetches the designs for one designer id carried in the URL and, once the asynchronous response
 * arrives, shows them in a ListView through ListDesignsViewAdapter. The progress helpers only act
 * on the progress field.
 */
package com.evsaza.hshandroid;

import android.app.ProgressDialog;
import android.os.Bundle;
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

public class ShowDesigns extends AppCompatActivity {
	ProgressDialog progress;
	private List<Designer> mDesignersList = new ArrayList<> ();
	String positionInString;
	int position;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.fragment_designs );

		getAndShowDesigns ();

	}


	private void getAndShowDesigns()
	{

		AsyncHttpClient client = new AsyncHttpClient ();
		// designer id is fixed here

		Log.d("url is ...............","http://backend.example/api/v1/3d/service/profile/mydesigns/5a6c98f2c8a1ca4c6b6d68ab");
		client.get ( this, "http://backend.example/api/v1/3d/service/profile/mydesigns/5a6c98f2c8a1ca4c6b6d68ab" , new JsonHttpResponseHandler () {
			@Override
			public void onSuccess( int statusCode, Header[] headers, JSONArray response ) {
				Log.d ( "GetDesigns", "Success! JSON" );
				try {
					Gson gson = new Gson ();
					// Gson maps the JSON array onto Design objects; copying Arrays.asList into a
					// new ArrayList gives the adapter a list it can grow or shrink.
					Design[] designs = gson.fromJson ( response.toString(), Design[].class );
					ArrayList<Design> mDesignsList = new ArrayList<Design> ( Arrays.asList ( designs ) );
					try {
						// The list view is looked up only once data exists; an error here or in
						// parsing leaves the list empty.
						ListDesignsViewAdapter listDesignsViewAdapter = new ListDesignsViewAdapter ( ShowDesigns.this, R.layout.list_designs, mDesignsList );
						ListView listView = findViewById ( R.id.list_favorites_view );
						listView.setAdapter ( listDesignsViewAdapter );
					} catch ( Exception error ) {
						error.getStackTrace ();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure( int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse ) {
				// Failure is only logged and the list stays empty.
				Log.d ( "createPublicService", "Fail " + throwable.toString () );
				Log.d ( "createPublicService", "Status code " + statusCode );
			}
		} );

	}

	/**
	 * Updates the message each time but shows the dialog only if it is not already visible, so
	 * repeated calls do not show it twice.
	 */
	private void showLoading() {
		progress.setMessage("Following...");
		if (!progress.isShowing()) {
			progress.show();
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden.
	 */
	private void hideLoading() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

}
