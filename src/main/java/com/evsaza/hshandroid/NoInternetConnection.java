package com.evsaza.hshandroid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("No internet connection");
        Button retry = new Button(this);
        retry.setText("Retry");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline(NoInternetConnection.this)) {
                    finish();
                } else {
                    Toast.makeText(NoInternetConnection.this, "Still offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
        layout.addView(message);
        layout.addView(retry);
        setContentView(layout);
    }
}
