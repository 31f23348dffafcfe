/*
 * Creates a draft design from room dimensions stored earlier in the DISTENCE_INFO preferences,
 * asking the user only for a name, and then opens the Unity editor on the new design. The flow
 * mirrors CreateRoom: read the user from preferences, post JSON to the design-create endpoint,
 * take the id from the Location header through CreateRoom.location, and start UnityPlayerActivity.
 * The dimensions are shown as read-only text and passed on unchanged; they are not range-checked.
 */
package com.evsaza.hshandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Designer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Objects;

import org.json.JSONObject;

public class CreateRoomFromXYZ extends AppCompatActivity {
    EditText designName;
    String len, wid, hei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room_from_xyz);

        // The three dimensions are stored as strings; a missing key yields null, which is shown
        // and later passed to Unity as is.
        SharedPreferences pref = getSharedPreferences("DISTENCE_INFO", MODE_PRIVATE);

        len = pref.getString("length", null);
        wid = pref.getString("width", null);
        hei = pref.getString("height", null);

        TextView length = findViewById(R.id.tvlen);
        length.setText(len);
        TextView width = findViewById(R.id.tvwid);
        width.setText(wid);
        TextView height = findViewById(R.id.tvhei);
        height.setText(hei);

        designName = findViewById(R.id.etCommentText);

        Button btn_create = findViewById(R.id.btncreate);
        btn_create.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {

                // The name is the only input checked; an empty name shows a toast and no request
                // is sent.
                if (!Objects.equals(designName.getText().toString(), "")) {
                    Designer user = getUserFromSharedPref();
                    // The name goes in untrimmed; saveDesign trims it for the request body.
                    saveDesign(user, designName.getText().toString());
                } else {
                    Toast.makeText(CreateRoomFromXYZ.this, "Please enter the name", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    public void openUnityDesign(String designId) {

        try {
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            intent.putExtra("EditLength", len);
            intent.putExtra("EditWidth", wid);
            intent.putExtra("EditHeight", hei);
            intent.putExtra("modelId", designId);
            intent.putExtra("myDesignType", "New");
            // Read again from the EditText at launch time and not trimmed, so it can differ from
            // the name the server received.
            intent.putExtra("designName", designName.getText().toString());
            intent.putExtra("designerId", Config.getUser().getId());
            intent.putExtra("state", "DRAFT");
            intent.putExtra("serverURL", UrlBuilder.getApiBasePath());
            // Always BottomBarMain, with no challenge extras, even for admins, whom CreateRoom
            // handles differently.
            intent.putExtra("designLocation", "BottomBarMain");
            startActivity(intent);
            finish();

        } catch (Exception e) {
            e.getStackTrace();
        }

    }

    /**
     * Builds the same body as CreateRoom.saveDesign except that it has no type field.
     */
    private void saveDesign(Designer user, String name) {

        StringEntity inputRequest = null;
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("name", name.trim());
            jsonParams.put("state", "DRAFT");
            jsonParams.put("cloneable", "FOLLOWERS");
            jsonParams.put("viewable", "FOLLOWERS");
            jsonParams.put("cloned", false);
            jsonParams.put("designer", "/" + "designers" + "/" + user.getId());
            Log.d("Designer id ", user.getId());
            inputRequest = new StringEntity(jsonParams.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        final AsyncHttpClient client = new AsyncHttpClient();

        client.post(CreateRoomFromXYZ.this, Constant.DESIGNS_CREATE_URL, inputRequest, "application/hal+json;charset=UTF-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Uses CreateRoom's static header lookup and the same index 8, so both screens
                // rely on the same Location layout.
                String location = CreateRoom.location(headers);
                String[] id = location.split("/");
                Log.d("design id is ", id[8]);
                openUnityDesign(id[8]);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private Designer getUserFromSharedPref() {
        SharedPreferences pref = getSharedPreferences("USER_INFO", MODE_PRIVATE);

        return new Designer(pref.getString("id", null), pref.getString("username", null),
                pref.getString("displayName", null), pref.getString("imageUrl", null),
                pref.getString("facebookId", null), pref.getString("loggedInFrom", null), false, 0, 0, null, null);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly instead of running the default back handling.
        finish();
    }
}
