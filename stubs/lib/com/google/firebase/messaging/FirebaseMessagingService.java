// Stand-in for Firebase Cloud Messaging (firebase-messaging), not the real library: the base
// service of the app's push service. Nothing delivers messages by itself: a driver creates the
// service and calls onMessageReceived / onNewToken directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void onMessageReceived(RemoteMessage message) { }

    public void onNewToken(String token) { }
}
