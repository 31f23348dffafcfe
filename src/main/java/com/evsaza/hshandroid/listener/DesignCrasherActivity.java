package com.evsaza.hshandroid.listener;

import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that follow the network: while shown, a NetworkChangeReceiver tints
 * the status bar by the connection state.
 */
public class DesignCrasherActivity extends AppCompatActivity {

    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }
}
