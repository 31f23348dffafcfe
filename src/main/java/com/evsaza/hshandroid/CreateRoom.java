/*
 * Lets the user enter a room's length, width, height and name, checks the numbers against fixed
 * ranges, asks the server to create a draft design, and then opens the Unity editor on it. A click
 * hides the form and shows a progress label. Valid input goes to saveDesign, which posts JSON to
 * the design-create endpoint. The new design id is cut from the response's Location header and
 * handed to openUnityDesign together with the typed dimensions. The dimension and name fields are
 * written by the click handler and read later in the async callback, so they carry state across
 * the request. Invalid input or a failed request puts the form back.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.domain.Design;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.util.ConstValues;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Objects;

import org.json.JSONObject;

public class CreateRoom extends AppCompatActivity {

    String edit_length_value;
    String edit_width_value;
    String edit_height_value;
    String id;

    String state;
    String designName;
    private static final String TAG = "GoogleActivity";
    /**
     * Built when the activity object is constructed, while designName, id and state are still
     * null; later assignments to those fields do not reach this object. saveDesign reads only its
     * type.
     */
    Design design = new Design(designName, id, state);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_room);
        final Button createRoomButton = findViewById(R.id.set);
        createRoomButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Disabled first so a second tap cannot send another create request while one is
                // pending; on success it stays disabled because the activity finishes.
                createRoomButton.setEnabled(false);

                //Getting values from views
                ImageView imageView2 = findViewById(R.id.imageView2);
                imageView2.setVisibility(View.INVISIBLE);
                EditText length = findViewById(R.id.length);
                length.setVisibility(View.INVISIBLE);
                edit_length_value = length.getText().toString();
                EditText width = findViewById(R.id.width);
                width.setVisibility(View.INVISIBLE);
                edit_width_value = width.getText().toString();
                EditText height = findViewById(R.id.height);
                height.setVisibility(View.INVISIBLE);
                edit_height_value = height.getText().toString();
                EditText name = findViewById(R.id.etCommentText);
                name.setVisibility(View.INVISIBLE);
                designName = name.getText().toString();
                int maxHeight = 26;
                int minHeight = 7;
                int maxWidth = 61;
                int maxLength = 61;
                int minWidth = 5;
                int minLength = 5;
                // An empty field becomes 0, which always fails the range check below; for example
                // an empty height gives 0, and 0 > 7 is false.
                int edtHeight = Objects.equals(edit_height_value, "") ? 0 : Integer.parseInt(edit_height_value);
                int edtWidth = Objects.equals(edit_width_value, "") ? 0 : Integer.parseInt(edit_width_value);
                int edtLength = Objects.equals(edit_length_value, "") ? 0 : Integer.parseInt(edit_length_value);
                TextView textView23 = findViewById(R.id.textView23);
                textView23.setVisibility(View.INVISIBLE);
                TextView textView24 = findViewById(R.id.textView24);
                textView24.setVisibility(View.INVISIBLE);
                TextView textView25 = findViewById(R.id.textView25);
                textView25.setVisibility(View.INVISIBLE);
                TextView tvName = findViewById(R.id.tvName);
                tvName.setVisibility(View.INVISIBLE);
                final TextView button = findViewById(R.id.textView26);
                button.setText("Creating room...");

                TextView tvNameError = findViewById(R.id.tvNameErrorMessage);
                TextView tvHeightError = findViewById(R.id.tvHeightErrorMessage);
                TextView tvWidthError = findViewById(R.id.tvWidthErrorMessage);
                TextView tvLengthError = findViewById(R.id.tvLengthErrorMessage);


                // All bounds are strict. Height 8 to 25 passes (7 < 8, 25 < 26), while 7 or 26
                // fails; width and length accept 6 to 60. This matches the texts shown in the
                // error labels.
                if (maxHeight > edtHeight && edtHeight > minHeight && maxWidth > edtWidth && edtWidth > minWidth && maxLength > edtLength && edtLength > minLength && !Objects.equals(designName, "")) {
                    Designer user = getUserFromSharedPref();
                    saveDesign(user);
                } else {
                    // Each label is set on its own, so every bad field is reported at once and a
                    // label clears as soon as its field is fixed.
                    if (Objects.equals(designName, "")) {
                        tvNameError.setText("*Please enter name");
                    } else {
                        tvNameError.setText("");
                    }
                    if (edtHeight > minHeight && edtHeight < maxHeight) {

                        tvHeightError.setText("");
                    } else {
                        tvHeightError.setText("*Enter between 8-25");
                    }

                    if (edtWidth > minWidth && edtWidth < maxWidth) {
                        tvWidthError.setText("");
                    } else {
                        tvWidthError.setText("*Enter between 6-60");
                    }

                    if (edtLength > minLength && edtLength < maxLength) {
                        tvLengthError.setText("");
                    } else {
                        tvLengthError.setText("*Enter between 6-60");
                    }


                    // Undo the hiding done at the start of the click so the user can correct the
                    // input and try again.
                    createRoomButton.setEnabled(true);
                    imageView2.setVisibility(View.VISIBLE);
                    length.setVisibility(View.VISIBLE);
                    height.setVisibility(View.VISIBLE);
                    width.setVisibility(View.VISIBLE);
                    name.setVisibility(View.VISIBLE);
                    textView23.setVisibility(View.VISIBLE);
                    textView24.setVisibility(View.VISIBLE);
                    textView25.setVisibility(View.VISIBLE);
                    tvName.setVisibility(View.VISIBLE);
                    button.setText("Create room");
                }
            }
        });

    }

    public void openUnityDesign(String designId) {

        try {
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            // The dimensions go to Unity as the raw typed strings, not the parsed ints.
            intent.putExtra("EditLength", edit_length_value);
            intent.putExtra("EditWidth", edit_width_value);
            intent.putExtra("EditHeight", edit_height_value);
            intent.putExtra("modelId", designId);
            intent.putExtra("myDesignType", "New");
            intent.putExtra("designName", designName.trim());
            // The designer id here comes from Config.getUser(), not from the SharedPreferences
            // Designer that saveDesign sent to the server.
            intent.putExtra("designerId", Config.getUser().getId());
            intent.putExtra("state", "DRAFT");
            intent.putExtra("serverURL", UrlBuilder.getApiBasePath());
            // The admin's rooms are challenges (DesignChallengeFragment's create button).
            boolean admin = Config.getUser().isAdmin();
            intent.putExtra("isDesignChallenge", admin);
            intent.putExtra("isCreateChallenge", admin);
            intent.putExtra("designLocation", admin ? ConstValues.LOCATION_ADMIN_CHALLENGE : "BottomBarMain");
            startActivity(intent);
            // Finishing removes this form from the back stack, so backing out of the editor does
            // not return here.
            finish();
        } catch (Exception e) {
            // If building or starting the intent throws, control lands here before finish(), so
            // the activity stays open.
            e.getStackTrace();
        }

    }

    private void saveDesign(Designer user) {

        StringEntity inputRequest = null;
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("name", designName.trim());
            // Taken from the design field, which was built with null arguments.
            jsonParams.put("type", design.getType());
            jsonParams.put("state", "DRAFT");
            jsonParams.put("cloneable", "FOLLOWERS");
            jsonParams.put("viewable", "FOLLOWERS");
            jsonParams.put("cloned", false);
            // The designer is sent as a relative resource link, /designers/<id>, not as an
            // embedded object.
            jsonParams.put("designer", "/" + "designers" + "/" + user.getId());
            Log.d("Designer id ", user.getId());
            inputRequest = new StringEntity(jsonParams.toString());
            Log.d("GoogleActivity", "getted23wr23");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final AsyncHttpClient client = new AsyncHttpClient();
        // The body is sent as HAL JSON. The handler is created on the UI thread, so
        // AsyncHttpResponseHandler delivers its callbacks there, and the view calls in them are
        // made on that thread.
        client.post(CreateRoom.this, Constant.DESIGNS_CREATE_URL, inputRequest, "application/hal+json;charset=UTF-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String location = location(headers);
                String[] id = location.split("/");
                Log.d("design id is ", id[8]);
                openUnityDesign(id[8]);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The form comes back so that the room can be created again.
                findViewById(R.id.set).setEnabled(true);
                for (int view : new int[]{R.id.imageView2, R.id.length, R.id.width, R.id.height, R.id.etCommentText,
                        R.id.textView23, R.id.textView24, R.id.textView25, R.id.tvName}) {
                    findViewById(view).setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.textView26)).setText("Create room");
                Toast.makeText(CreateRoom.this, "Unable to create the room", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The Location header's value, where the server names the new design. */
    static String location(Header[] headers) {
        // Header names are compared case-insensitively, as HTTP requires, and the first match
        // wins. With no match the result is null, so callers that split it directly depend on the
        // server sending the header.
        for (Header header : headers) {
            if ("Location".equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * Any key missing from USER_INFO becomes null, and the remaining constructor arguments are
     * fixed defaults; of this object, saveDesign reads only the id.
     */
    private Designer getUserFromSharedPref() {
        SharedPreferences pref = getSharedPreferences("USER_INFO", MODE_PRIVATE);

        return new Designer(pref.getString("id", null), pref.getString("username", null),
                pref.getString("displayName", null), pref.getString("imageUrl", null),
                pref.getString("facebookId", null), pref.getString("loggedInFrom", null), false, 0, 0, null, null);

    }

}
