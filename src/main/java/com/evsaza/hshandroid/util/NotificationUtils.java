/*
 * Posts each pushed message as a separate tray entry that opens home on its notification tab when
 * tapped, and clears every entry this app has posted.
 */
package com.evsaza.hshandroid.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evsaza.hshandroid.BottomBarMain;

/**
 * The app's system notifications: a pushed message shown in the tray, opening home's
 * notifications tab, and all of them cleared once seen.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "notifications";

    public static void showNotificationMessage(Context context, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating a channel with an id that
            // already exists does not add a second one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, BottomBarMain.class);
        // Uses the same "navigation" key and "notification" value as BottomBarClickHandler for
        // that tab.
        intent.putExtra("navigation", "notification");
        // With request code 0 and FLAG_UPDATE_CURRENT, every entry shares one PendingIntent whose
        // extras are refreshed each time; FLAG_IMMUTABLE stops other apps from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the current time truncated to int, so messages posted at different
        // milliseconds get different ids and do not replace one another.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    /**
     * cancelAll removes only the notifications this app has posted.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
