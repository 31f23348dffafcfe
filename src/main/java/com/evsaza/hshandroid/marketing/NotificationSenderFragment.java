/*
 * Lets an admin compose a notification with a title, a message and a recipient group chosen from a
 * radio group. The send button starts disabled and is enabled once any radio button is checked. On
 * click, the trimmed title and then the trimmed message are checked, and if both are present a
 * CustomPopup of type "SEND_NOTIFICATION" is opened carrying rootView. The static sendNotification
 * reads the form back from a view with these ids, builds a JSON body through JsonBuilder, posts it
 * asynchronously to the notification endpoint and shows a toast with the outcome.
 */
package com.evsaza.hshandroid.marketing;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.CustomDialogViewAdapter;
import com.evsaza.hshandroid.JsonBuilder;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.UrlBuilder;
import com.evsaza.hshandroid.domain.CustomPopup;
import com.evsaza.hshandroid.enums.UserActiveType;
import com.evsaza.hshandroid.util.CrasherAppUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class NotificationSenderFragment extends Fragment {

    private EditText notificationMessageText;
    private EditText notificationTitleText;
    private TextView sendButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_notification_sender, container, false);
        // Kept so that the radio-group setup and the popup can reach the form after onCreateView
        // returns.
        rootView = view;
        notificationMessageText = view.findViewById(R.id.notificationText);
        notificationTitleText = view.findViewById(R.id.notificationTitle);
        sendButton = view.findViewById(R.id.send);
        // This must run after sendButton is assigned, because every step in it uses the button.
        manageNotificationUI();
        return view;
    }

    private void manageNotificationUI() {
        // Sending starts disabled until a recipient group is picked.
        setSendButtonEnabled(false);
        enableSendButtonifAnyOptionSelected();
        sendButtonClickhandler();
    }

    private void enableSendButtonifAnyOptionSelected() {
        RadioGroup weeks = rootView.findViewById(R.id.radioGroup);
        // Any change of checked button enables sending, and nothing here disables it again.
        weeks.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setSendButtonEnabled(true);
            }
        });
    }

    private void setSendButtonEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
        // The button's look follows its enabled state: an enabled button gets the radius drawable
        // and a disabled one the disabled background.
        if (enabled) {
            sendButton.setBackground(getContext().getResources().getDrawable(R.drawable.radius));
        }
        else {
            sendButton.setBackground(getContext().getResources().getDrawable(R.drawable.disabled_button_background));
        }
    }

    private void sendButtonClickhandler() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the message, so when both are blank only the title
                // toast appears.
                if (!hasNotificationText(notificationTitleText))
                    Toast.makeText(getContext(), "The title is empty.", Toast.LENGTH_SHORT).show();
                else if (!hasNotificationText(notificationMessageText))
                    Toast.makeText(getContext(), "The message is empty.", Toast.LENGTH_SHORT).show();
                else
                   customizeDialogForSendNotification();
            }
        });
    }

    private void customizeDialogForSendNotification() {
        CustomPopup customPopup = new CustomPopup();
        customPopup.setPopupType("SEND_NOTIFICATION");
        customPopup.setView(rootView);
        customPopup.setArrayId(R.array.notificationSender);
        new CustomDialogViewAdapter(getContext()).setDefaultDialogStyle(customPopup);
    }

    /**
     * This method is static, so it holds no fragment state and reads every value from the given
     * view, which must contain the form's ids. The context is used both for the request and for
     * the result toasts.
     */
    public static void sendNotification(View view, Context context) {
        String userActiveType = getUserActiveType(view);

        EditText message = view.findViewById(R.id.notificationText);
        EditText title = view.findViewById(R.id.notificationTitle);

        // The message and title are trimmed before they go into the JSON body. The recipient group
        // comes from the checked radio button, and the last argument is always "NON_ACTIVE".
        StringEntity params = JsonBuilder.jsonBuilderforSendNotification(message.getText().toString().trim(),
                title.getText().toString().trim(), userActiveType, "NON_ACTIVE");
        String url = UrlBuilder.buildUrl("/api/v1/3d/service/notification/users/send");
        // The post is asynchronous, so this method returns at once and the outcome is reported
        // later by one of the two callbacks.
        CrasherAppUtil.get().post(context, url, params, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(context, "Notification successfully sent.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                Toast.makeText(context, "Sending the notification failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String getUserActiveType(View view) {
        // If no radio button is checked, this initial value is returned unchanged.
        String type = "";
        RadioButton notActiveForTwoWeeks = view.findViewById(R.id.notActiveForTwoWeeks);
        RadioButton notActiveForMonth = view.findViewById(R.id.notActiveForMonth);
        RadioButton notActiveForThreeMonth = view.findViewById(R.id.notActiveForThreeMonths);
        RadioButton allActiveUsers = view.findViewById(R.id.allActiveUsers);
        // Buttons are tested in a fixed order and the first checked one decides. For example, a
        // checked "not active for a month" button yields NOT_ACTIVE_FOR_MONTH.toString().
        if (notActiveForTwoWeeks.isChecked())
            type = UserActiveType.NOT_ACTIVE_FOR_TWO_WEEKS.toString();
        else if (notActiveForMonth.isChecked())
            type = UserActiveType.NOT_ACTIVE_FOR_MONTH.toString();
        else if (notActiveForThreeMonth.isChecked())
            type = UserActiveType.NOT_ACTIVE_FOR_THREE_MONTHS.toString();
        else if (allActiveUsers.isChecked())
            type = UserActiveType.ALL_ACTIVE_USERS.toString();
        return type;
    }

    // Returns true when the trimmed text is not empty.
    private boolean hasNotificationText(EditText editText) {
        // Whitespace-only input such as "   " trims to empty and therefore counts as missing.
        String textToCheck = editText.getText().toString().trim();
        return !TextUtils.isEmpty(textToCheck);
    }



}
