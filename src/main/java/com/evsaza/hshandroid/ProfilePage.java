/*
 * Shows one designer's profile. The photo and name come straight from the launching Intent's
 * extras, while four counters are filled in later by an asynchronous summary request keyed by the
 * same id. Each of the four count icons opens DesignerProfileDetails with that id plus a category
 * and heading, and the bottom bar forwards every tab choice to BottomBarMain. The id field is
 * shared state: onCreate must store it before the click handlers or the summary request read it,
 * which is why the request is started last.
 */
package com.evsaza.hshandroid;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsaza.hshandroid.domain.Profile;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.neonankiti.android.support.design.widget.FlexibleBottomNavigationView;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ProfilePage extends AppCompatActivity{
    /**
     * Copied from the launching Intent in onCreate; id is read again later by every click listener
     * and by the summary URL.
     */
    String id,displayName,imageUrl;
    /**
     * Kept as fields rather than locals because the summary callback writes to them after onCreate
     * has returned.
     */
    TextView designsPublish,clonePublish,crashing,crashes;
    FlexibleBottomNavigationView navigation;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_profile_page );

        navigation=findViewById(R.id.navigationProfile);
        navigation.setOnNavigationItemSelectedListener ( mOnNavigationItemSelectedListener );
        navigation.enableShiftMode(false);
        // Marks the menu item at index 1 as the current tab.
        navigation.getMenu().getItem(1).setChecked(true);

        // Expects extras holding id, displayName and imageUrl; getString gives null for any key
        // that was not put.
        Bundle extras = getIntent().getExtras();
        id = extras.getString ( "id" );
        displayName = extras.getString ( "displayName" );
        imageUrl = extras.getString ( "imageUrl" );

        ImageView imageView = findViewById(R.id.ivProfileInfoPhoto);
        // Picasso loads the image off the main thread and sets it on the view when it arrives, so
        // the photo can appear after the rest of the screen.
        Picasso.get().load ( imageUrl ).into ( imageView );
        TextView userName=findViewById(R.id.tvName);
        userName.setText ( displayName );

        // These must be assigned before any summary response can arrive, since the callback sets
        // their text directly.
        designsPublish=findViewById(R.id.tvDesignsPublishes);
        clonePublish=findViewById(R.id.tvClonesPublishes);
        crashing=findViewById(R.id.tvCrashing);
        crashes=findViewById(R.id.tvCrashes);

        ImageView ivdesigns=findViewById(R.id.ivDesigns);
        // The four icon handlers differ only in the 'catagary' and 'heading' extras passed to
        // DesignerProfileDetails; each sends the id read from this screen's extras.
        ivdesigns.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view )
            {
                Intent intent= new Intent ( ProfilePage.this, DesignerProfileDetails.class );
                intent.putExtra ( "id",id );
                intent.putExtra ( "catagary","designs" );
                intent.putExtra ( "heading","Designs" );
                startActivity ( intent );
            }
        } );

        ImageView ivClone=findViewById(R.id.ivClones);
        ivClone.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view )
            {
                Intent intent= new Intent ( ProfilePage.this,DesignerProfileDetails.class );
                intent.putExtra ( "id",id );
                intent.putExtra ( "catagary","clones" );
                intent.putExtra ( "heading","Clones" );
                startActivity ( intent );
            }
        } );

        // The pairing here is category 'crashes' with heading 'Crashers'; the next handler pairs
        // 'crashing' with 'Crashings'.
        ImageView ivCrashes=findViewById(R.id.ivCrashes);
        ivCrashes.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view )
            {
                Intent intent= new Intent ( ProfilePage.this,DesignerProfileDetails.class );
                intent.putExtra ( "id",id );
                intent.putExtra ( "catagary","crashes" );
                intent.putExtra ( "heading","Crashers" );
                startActivity ( intent );
            }
        } );

        ImageView ivCrashings=findViewById(R.id.ivCrashing);
        ivCrashings.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick( View view )
            {
                Intent intent= new Intent ( ProfilePage.this,DesignerProfileDetails.class );
                intent.putExtra ( "id",id );
                intent.putExtra ( "catagary","crashing" );
                intent.putExtra ( "heading","Crashings" );
                startActivity ( intent );
            }
        } );

        // Started last, once the id is stored and the counter views are found.
        getAndShowProfileSummary();
    }

    /**
     * Every recognised tab, profile included, launches BottomBarMain with a 'navigation' extra
     * naming the tab. Returning true lets the bar show the item as selected, while any other id
     * returns false and leaves the selection as it was.
     */
    private FlexibleBottomNavigationView . OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new FlexibleBottomNavigationView.OnNavigationItemSelectedListener () {
        @Override
        public boolean onNavigationItemSelected( @NonNull MenuItem item )
        {
            switch (item.getItemId ()) {
                case R.id.navigation_designs: {
                    Intent intent = new Intent ( ProfilePage.this, BottomBarMain.class );
                    intent.putExtra ( "navigation", "designs" );
                    startActivity ( intent );
                    return true;
                }
                case R.id.navigation_designers: {
                    Intent intent = new Intent ( ProfilePage.this, BottomBarMain.class );
                    intent.putExtra ( "navigation", "designers" );
                    startActivity ( intent );
                    return true;
                }
                case R.id.navigation_profile: {
                    Intent intent = new Intent ( ProfilePage.this, BottomBarMain.class );
                    intent.putExtra ( "navigation", "profile" );
                    startActivity ( intent );
                    return true;
                }
                case R.id.navigation_myinfo: {
                    Intent intent = new Intent ( ProfilePage.this, BottomBarMain.class );
                    intent.putExtra ( "navigation", "myinfo" );
                    startActivity ( intent );
                    return true;
                }
                case R.id.navigation_notification: {
                    Intent intent = new Intent ( ProfilePage.this, BottomBarMain.class );
                    intent.putExtra ( "navigation", "notification" );
                    startActivity ( intent );
                    return true;
                }
            }
            return false;
        }
    };

    private void getAndShowProfileSummary()
    {
        AsyncHttpClient client = new AsyncHttpClient ();
        // The id becomes the last path segment, e.g. id abc gives .../profile/summary/abc; a null
        // id is concatenated as the text "null".
        String url= "http://backend.example/api/v1/3d/service/profile/summary/" + this.id;
        // Passing the activity as context ties the request to it; the handler callbacks run on the
        // thread that made the call, here the main thread, so views can be updated directly.
        client.get ( this,url
                , new JsonHttpResponseHandler () {
                    @Override
                    public void onSuccess( int statusCode, Header[] headers, JSONObject response )
                    {
                        Log.d ( "GetDesigns", "Success! JSON" );
                        try {
                            Gson gson = new Gson ();
                            // The JSON is turned back into text because Gson parses strings, not
                            // org.json objects; fields map by name onto Profile.
                            Profile profile = gson.fromJson ( response.toString (), Profile.class );
                            // Followers go to the crashes view and follows to the crashing view.
                            crashes.setText ( profile.getNoOfFollowers() );
                            crashing.setText ( profile.getNoOfFollows() );
                            designsPublish.setText ( profile.getNoOfPublishedDesigns() );
                            clonePublish.setText ( profile.getNoOfPublishedClones() );
                        } catch (Exception e) {
                            // Any parse or view error is only printed; the counters keep whatever
                            // text the layout gave them.
                            e.printStackTrace ();
                        }
                    }

                    @Override
                    public void onFailure( int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse )
                    {
                        // A failed request is only logged, so the counters stay unchanged.
                        Log.d ( "createPublicService", "Fail " + throwable.toString () );
                        Log.d ( "createPublicService", "Status code " + statusCode );
                    }
                }
        );
    }

    @Override
    public void onBackPressed()
    {
        // finish() closes this screen and returns to whichever activity started it.
        finish();
    }
}
