/*
 * Parses the "payload" entry of each push as JSON and routes it in a fixed order: title first,
 * then the downtime key, then everything else as a notification. A notification raises the stored
 * unread count, sets the launcher badge, can post to the tray and is broadcast locally under
 * "pushNotification".
 */
package com.evsaza.hshandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evsaza.hshandroid.util.ConstValues;
import com.evsaza.hshandroid.util.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives the app's pushes. The "payload" JSON is a server address change (title "ChangeIp"), a
 * downtime window, or a notification: that one raises the unread count, shows in the tray and
 * tells the open home screen.
 */
public class PushNotificationService extends FirebaseMessagingService {

    private static final String TAG = PushNotificationService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, ConstValues.PUSH_JSON + remoteMessage.getData());
        try {
            // A payload that is not valid JSON throws JSONException and is only logged below, with
            // nothing stored or shown.
            JSONObject payload = new JSONObject(remoteMessage.getData().get(ConstValues.PAYLOAD));
            String title = payload.optString(ConstValues.TITLE);
            // The title is checked first, so a ChangeIp push that also carries downtime keys only
            // changes the address.
            if (ConstValues.CHANGE_IP.equals(title)) {
                MainActivity.changeIp(this, payload.getString(ConstValues.NEW_IP));
            } else if (payload.has(ConstValues.START_DOWN_TIME)) {
                // Both times are read before apply(). If the end key is missing, getString throws
                // and neither time is saved.
                getSharedPreferences("DOWNTIME", MODE_PRIVATE).edit()
                        .putString(ConstValues.START_DOWN_TIME, payload.getString(ConstValues.START_DOWN_TIME))
                        .putString(ConstValues.END_DOWN_TIME, payload.getString(ConstValues.END_DOWN_TIME))
                        .apply();
            } else {
                // Missing fields fall back to "" for the text and false for background, so by
                // default the message also goes to the tray.
                handleNotification(title, payload.optString(ConstValues.MESSAGE), payload.optBoolean(ConstValues.BACKGROUND));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Unreadable push: " + e.getMessage());
        }
    }

    private void handleNotification(String title, String message, boolean background) {
        SharedPreferences preferences = getSharedPreferences(ConstValues.NOTIFICATION_COUNT, MODE_PRIVATE);
        // Example: a stored count of 3 becomes 4; with no stored value the count starts at 0 and
        // becomes 1.
        int count = preferences.getInt(ConstValues.COUNT, 0) + 1;
        // commit() writes synchronously, so the new count is stored before the badge shows it.
        preferences.edit().putInt(ConstValues.COUNT, count).commit();
        ShortcutBadger.applyCount(getApplicationContext(), count);

        // Background pushes skip the tray but are still counted and still broadcast.
        if (!background) {
            NotificationUtils.showNotificationMessage(getApplicationContext(), title, message);
        }
        Intent pushNotification = new Intent("pushNotification");
        pushNotification.putExtra(ConstValues.MESSAGE, message);
        // The broadcast stays inside this app; only receivers registered for the
        // "pushNotification" action get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
