/*
 * Activity that starts Google sign-in as soon as it is created, asking for the account's email.
 * The result returns through onActivityResult. The account id, display name and photo URL are then
 * copied into the designer field and posted as JSON, marked GOOGLE, to the server's create
 * endpoint. The Designer the server returns is saved to the USER_INFO preferences that
 * ListDesignersViewAdapter reads, the home page is opened, and this activity finishes and ends the
 * process. A failed sign-in or connection shows a dialog offering a return to MainActivity or an
 * exit.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.evsaza.hshandroid.domain.Designer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithGoogle extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG = "GoogleActivity";
    /**
     * Request code passed with the sign-in intent and matched in onActivityResult to pick out its
     * result.
     */
    private static final int RC_SIGN_IN = 7;
    GoogleSignInClient mGoogleSignInClient;

    MainActivity mainActivity = new MainActivity();
    /**
     * Collects the account data before it is sent; getIdFromServer also writes its id.
     */
    Designer designer = new Designer();

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        setContentView(R.layout.activity_main);

        SignInButton googleSignInButton = findViewById(R.id.googlesignin);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Sign-in launches straight from onCreate without a button tap, and again on every
        // onCreate, since savedInstanceState is not checked.
        signIn();
    }

//Google signIn
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task){
        try{
            // getResult throws ApiException when sign-in failed or was cancelled, which leads to
            // the error popup instead of a server call.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // The Google account id is kept in the facebookId field and sent under that key, with
            // loggedInFrom telling the server it came from Google.
            designer.setFacebookId(account.getId());
            designer.setDisplayName(account.getDisplayName());
            // String.valueOf turns a missing photo Uri into the text null rather than a null
            // value.
            designer.setImageUrl(String.valueOf(account.getPhotoUrl()));
            saveFBUserToServer(designer);
        }catch (ApiException e){
            googleLoginErrorPopup();
        }
    }

    public void getIdFromServer(String id){
        designer.setId(id);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    // Sends the signed-in designer to the server; the designer returned by the server
    // is stored in shared pref and the main screen is opened.
    protected void saveFBUserToServer(Designer designer) {
        // If building the JSON or the entity throws, the error is only printed and stringEntity
        // stays null, which is still passed to the post below.
        StringEntity stringEntity = null;

        // Pass the designer to the API to save it.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("facebookId", designer.getFacebookId());
            jsonParams.put("displayName", designer.getDisplayName());
            jsonParams.put("imageUrl", designer.getImageUrl());
            jsonParams.put("loggedInFrom", "GOOGLE");
            stringEntity = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://3d.hosting.example" + "/api/v1/3d/service/designer/create";

        //Send Request to server and get the result from the callback
        AsyncHttpClient postClient = new AsyncHttpClient();
        postClient.post(this, url, stringEntity,
                "application/json",
                new JsonHttpResponseHandler() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("createUser", "Success! 200OK");
                        try {
                            // fromAPIRespJson may throw JSONException, which shows a toast and
                            // leaves the user on this screen.
                            Designer designer = Designer.fromAPIRespJson(response);
                            saveUserToSharedPerf(designer);
                            MainActivity.gotoHomePage(LoginWithGoogle.this);
                            finish();
                            // killProcess ends the app's process right after the home page is
                            // requested and this activity finished.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (JSONException e) {
                            Toast.makeText(
                                    LoginWithGoogle.this,
                                    "Unable to extract user from server",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                        // A 201 response arrives here and is handled as success
                        if (statusCode == 201) {
                            Log.d("createUser", "Success! 201OK");

                            try {
                                // The 201 body arrives as a string, is parsed into a JSONObject,
                                // and then follows the same steps as onSuccess.
                                Designer designer = Designer.fromAPIRespJson(new JSONObject(responseString));
                                saveUserToSharedPerf(designer);
                                MainActivity.gotoHomePage(LoginWithGoogle.this);
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (JSONException e) {
                                Toast.makeText(
                                        LoginWithGoogle.this,
                                        "Unable to extract user from server",
                                        Toast.LENGTH_SHORT)
                                        .show();
                                e.printStackTrace();
                            }

                        } else {
                            // Any other status reaching this overload only shows a toast, and the
                            // user stays on this screen.
                            Toast.makeText(
                                    LoginWithGoogle.this,
                                    "Unable to update user in server",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });

    }


    // This method stores the designer's values in shared pref.
    @SuppressLint("ApplySharedPref")
    protected void saveUserToSharedPerf(Designer designer) {

        // These keys match the ones ListDesignersViewAdapter reads back; loggedInFrom is always
        // written as GOOGLE, whatever the designer holds.
        SharedPreferences.Editor editor = getSharedPreferences("USER_INFO", MODE_PRIVATE).edit();
        editor.putString("id", designer.getId());
        editor.putString("username", designer.getUsername());
        editor.putString("displayName", designer.getDisplayName());
        editor.putString("imageUrl", designer.getImageUrl());
        editor.putString("facebookId", designer.getFacebookId());
        editor.putString("loggedInFrom", "GOOGLE");
        editor.putBoolean("following", designer.getFollowing());
        editor.putStringSet("roles", designer.getRoles());
        // commit() writes synchronously before returning, which matters because the caller kills
        // the process right after; apply() would write in the background.
        editor.commit();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A connection failure shows the same popup as a failed sign-in and logs the result.
        googleLoginErrorPopup();
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    // This method shows an error dialog with the option to go back to MainActivity or exit
    public void googleLoginErrorPopup(){
        // Not cancelable: OK reopens MainActivity and closes this screen, while Exit only finishes
        // this activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginWithGoogle.this)
                .setCancelable(false)
                .setMessage("Something went wrong. Please try again later")
                .setTitle("Failed")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginWithGoogle.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDialogBuilder.show();
    }
}
