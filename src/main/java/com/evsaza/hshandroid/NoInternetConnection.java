/*
 * An offline notice built on the shared notice layout. Retry checks the network again and closes
 * the notice only when the device reports a connection. Otherwise the notice stays and shows a
 * short toast, so the screen beneath is reached only once the device is online.
 */
package com.evsaza.hshandroid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evsaza.hshandroid.util.NetworkUtil;

/**
 * Shown when the device is offline; Retry goes back once the network is there again.
 */
public class NoInternetConnection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ((TextView) findViewById(R.id.noticeMessage)).setText("No internet connection");
        Button retry = findViewById(R.id.noticeAction);
        retry.setText("Retry");
        retry.setOnClickListener(v -> {
            // isOnline accepts Wi-Fi or any other connected network type.
            if (NetworkUtil.isOnline(this)) {
                finish();
            } else {
                Toast.makeText(this, "Still offline", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
