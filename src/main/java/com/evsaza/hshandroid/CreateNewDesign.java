/*
 * Lets the user name a room and pick either a preset size or a custom one. Each preset click
 * stores length, width and height strings, then checkEmptyRoomName checks the trimmed name. If a
 * name is present, getDesignIdAndOpenUnity asks the server for a new ID. On success,
 * CustomDialogViewAdapter checks the device's memory and storage; only when that passes does
 * allowUserToEnterInUnity launch UnityPlayerActivity with the dimensions, ID and name, and log two
 * analytics events. The custom option instead hands the typed name to CreateRoom.
 */
package com.evsaza.hshandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.app.Config;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.facebook.appevents.AppEventsLogger;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Screen in the application that has options
 * to choose type of room to build the design.
 *
 */
public class CreateNewDesign extends Activity {
    /**
     * These fields hold the chosen dimensions as the strings placed into intent extras. roomName
     * is set by checkEmptyRoomName and read later by openUnityDesign, so the request callback uses
     * the name as it was at click time.
     */
    String lengthValue, widthValue, heightValue, roomName;
    EditText designName;
    private ImageView smallRoom, mediumRoom, largeRoom, customRoom;
    private TextView nameErrorMessage;

    /**
     * Logs a custom analytics event carrying the user ID and design ID as parameters.
     */
    public void logCreateDesignWithValueEvent(String userId, String designId) {
        Bundle params = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        params.putString("userId", userId);
        params.putString("designId", designId);
        logger.logEvent("CreateDesignWithValue", params);
    }

    /**
     * Logs a standard content-view event; price is passed as the event's numeric value, not as a
     * parameter.
     */
    public void logViewContentEvent(String contentType, String content, String contentId, String currency, double price) {
        Bundle params = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        params.putString("fb_content_type", contentType);
        params.putString("fb_content", content);
        params.putString("fb_content_id", contentId);
        params.putString("fb_currency", currency);
        logger.logEvent("fb_mobile_content_view", price, params);
    }

    /**
     * Create the activity, with type choices
     * for the room a user wants to design.
     *
     * @param savedInstanceState the previously saved state of the activity
     *                           if it exists or {@code null} otherwise.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_design);
        CrasherAppUtil.setTopBar(getWindow(), this.getResources());
        smallRoom = findViewById(R.id.smallRoom);
        mediumRoom = findViewById(R.id.mediumRoom);
        largeRoom = findViewById(R.id.largeRoom);
        customRoom = findViewById(R.id.customRoom);
        nameErrorMessage = findViewById(R.id.tvNameErrorMessage);
        designName = findViewById(R.id.roomName);
        designName.addTextChangedListener(new TextWatcher() {
            // Clears the error on every edit, so onTextChanged only has to set it when the text
            // becomes blank.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                nameErrorMessage.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input such as "   " trims to length 0 and counts as empty.
                if(s.toString().trim().length()==0){
                    nameErrorMessage.setText("Please enter a room name.");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Small preset is 12 x 12 x 8. The medium and large presets follow the same pattern with
        // 15 x 15 x 10 and 20 x 20 x 12.
        smallRoom.setOnClickListener((View v) -> {
            lengthValue= "12";
            widthValue="12";
            heightValue="8";
            checkEmptyRoomName();
        });

        mediumRoom.setOnClickListener((View v) -> {
            lengthValue= "15";
            widthValue="15";
            heightValue="10";
            checkEmptyRoomName();
        });

        largeRoom.setOnClickListener((View v) ->  {
           lengthValue= "20";
            widthValue="20";
            heightValue="12";
            checkEmptyRoomName();
        });

        // Custom rooms skip the empty-name check; the trimmed name, possibly empty, is forwarded
        // to CreateRoom.
        customRoom.setOnClickListener((View customRoomButton) -> {
            Intent intent = new Intent(CreateNewDesign.this, CreateRoom.class);
            intent.putExtra("designName", designName.getText().toString().trim());
            startActivity(intent);
        });
    }

    /**
     * Open the Unity player in a new activity for a new {@link Design}
     * instance based on the data entered by the user.
     * @param modelId the model ID for the {@link Design}
     */
    private void openUnityDesign(String modelId) {
        try {
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            intent.putExtra("EditLength", lengthValue);
            intent.putExtra("EditWidth", widthValue);
            intent.putExtra("EditHeight", heightValue);
            intent.putExtra("modelId",modelId);
            // Config.getUser() is dereferenced here, so a user must be set before a design is
            // opened.
            intent.putExtra("designerId", Config.getUser().getId());
            intent.putExtra("myDesignType", "New");
            intent.putExtra("designName", roomName.trim());
            intent.putExtra("state", "DRAFT");
            intent.putExtra("serverURL", UrlBuilder.getApiBasePath());
            intent.putExtra("designLocation","BottomBarMain");
            startActivity(intent);
            // Finishing removes this screen from the back stack once the design screen is started.
            finish();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    private void checkEmptyRoomName(){
        // Stores the trimmed name in the field so openUnityDesign reads the same value after the
        // asynchronous request returns.
        roomName =designName.getText().toString().trim();
        if(!roomName.isEmpty()){
            getDesignIdAndOpenUnity();
        }else {
            nameErrorMessage.setText("Please enter a room name.");
        }
    }

    /**
     * Request a new design ID from the server and,
     * if the device has enough resources, open the
     * design with it.
     *
     */
    private void getDesignIdAndOpenUnity() {
        // The plain-text response body itself is used as the new model ID.
        String url = UrlBuilder.buildUrl("/api/v1/3d/service/design/generateId");
        CrasherAppUtil.get().get(this, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                CustomDialogViewAdapter customDialogViewAdapter = new CustomDialogViewAdapter(CreateNewDesign.this);
                // When memory or storage is short, the check shows its own popup and returns
                // false, so nothing further happens here.
                if(customDialogViewAdapter.isDeviceAvailableForEnterTheUnity()){
                    allowUserToEnterInUnity(res);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // The failure response body is appended after the message's trailing space.
                Toast.makeText(CreateNewDesign.this, ConstToastMessages.FAILED_MESSAGE_FOR_CREATE_DESIGN +res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Allow user to enter the page for
     * designing the room based on the
     * room type selected.
     *
     * @param modelId the model ID for the {@link Design}
     */
    private void allowUserToEnterInUnity(String modelId) {
        // Unity is opened before the events are logged. The content-view event uses an empty ID
        // and currency and a price of 0.
        openUnityDesign(modelId);
        logCreateDesignWithValueEvent(Config.getUser().getId(), modelId);
        logViewContentEvent("UnityViewController", "create", "", "", 0);
    }
}
