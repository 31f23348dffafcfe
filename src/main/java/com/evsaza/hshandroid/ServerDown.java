/*
 * Shows a maintenance screen with a fixed message and a refresh icon. Tapping the icon checks the
 * downtime window stored in the "DOWNTIME" preferences through isServerDown. It then either opens
 * the main screen or starts this screen again. Pressing back also leads to a new instance of this
 * screen.
 */
package com.evsaza.hshandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ServerDown extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_down);
        TextView errorMessage = findViewById(R.id.serverErrorMessage);
        errorMessage.setText("Design Crasher is currently down for scheduled maintenance. We are adding more power to serve you better. You will be notified immediately once we are back online. ");
        ImageView imageView = findViewById(R.id.ivRefresh);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result means the current time is outside the stored window, so the app
                // moves on to BottomBarMain.
                if (isServerDown()) {
                    Intent intent = new Intent(ServerDown.this, BottomBarMain.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ServerDown.this, ServerDown.class);
                    startActivity(intent);
                }
            }
        });
    }


    // Returns false while the current time lies inside the stored downtime window.
    public boolean isServerDown() {
        SharedPreferences preferences = getSharedPreferences("DOWNTIME", MODE_PRIVATE);
        String startTime = preferences.getString("startDownTime", "");
        String endTime = preferences.getString("endDownTime", "");

        try {
            // Stored timestamps must match this UTC pattern with milliseconds and a literal Z. A
            // value that is missing or does not match throws ParseException, which is caught
            // below, so the method then returns true.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate = f.parse(startTime);
            Date endDate = f.parse(endTime);

            long start = startDate.getTime(); // get the time in milliseconds
            long end = endDate.getTime(); // get the time in milliseconds


            long now = System.currentTimeMillis();
            // Both bounds are exclusive. With a start of 10:00 and an end of 12:00, a check at
            // 11:00 returns false, while a check at exactly 10:00 or 12:00 returns true.
            if (start < now && end > now) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and starting a fresh instance afterwards
        // keeps the user on the maintenance screen.
        Intent intent = new Intent(ServerDown.this, ServerDown.class);
        startActivity(intent);
    }
}
