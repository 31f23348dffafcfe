/*
 * checkServerDown reads a downtime window from the DOWNTIME preferences as UTC timestamps and
 * opens the ServerDown screen when the current time lies strictly inside it. It is static and
 * needs only a context.
 */
package com.evsaza.hshandroid.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evsaza.hshandroid.ServerDown;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ServerDownHandler  extends JsonHttpResponseHandler {

    private Context context;

    public ServerDownHandler(Context context) {
        this.context = context;
    }

    public static void checkServerDown(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("DOWNTIME", Context.MODE_PRIVATE);

        // Empty defaults make parse throw ParseException when no window is stored; it is caught,
        // so nothing is opened.
        String startDownTime = sharedPreferences.getString("startDownTime", "");
        String endDownTime = sharedPreferences.getString("endDownTime", "");

        SimpleDateFormat dateFormat = null;

        Date startDownDate = null;
        Date endDownDate = null;

        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The Z is matched as a literal, so the zone is forced to UTC for the values to be
            // read as UTC.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            startDownDate = dateFormat.parse(startDownTime);
            endDownDate = dateFormat.parse(endDownTime);

            long startTime = startDownDate.getTime();
            long endTime = endDownDate.getTime();

            long current =  System.currentTimeMillis();

            // Both bounds are exclusive, so at exactly the start or end time the screen is not
            // opened.
            if (startTime < current && endTime > current) {
                context.startActivity(new Intent(context, ServerDown.class));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
