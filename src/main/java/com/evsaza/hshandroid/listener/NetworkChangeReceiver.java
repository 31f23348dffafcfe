/*
 * Reacts to connectivity broadcasts by tinting the status bar: dark red when NetworkUtil reports
 * no connection, transparent otherwise. onReceive reads the status, checks the intent action and
 * passes the chosen color to setStatusBarColor, which applies it to the activity window.
 */
package com.evsaza.hshandroid.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.evsaza.hshandroid.util.NetworkUtil;

/**
 * This is a BroadcastReceiver that monitors network connectivity and colors the status bar
 * when the network state changes
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The status is read before the action check, so it is computed even for broadcasts that
        // are then ignored.
        int status = NetworkUtil.getConnectivityStatus(context);
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // 0 means not connected
            if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                setStatusBarColor(context, context.getResources().getColor(android.R.color.holo_red_dark));
            } else {
                setStatusBarColor(context, context.getResources().getColor(android.R.color.transparent));
            }
        }
    }

    private void setStatusBarColor(Context context, int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Runs only on API levels above Lollipop, since the check is strictly greater. The
            // cast requires the context given to onReceive to be an Activity.
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

}
