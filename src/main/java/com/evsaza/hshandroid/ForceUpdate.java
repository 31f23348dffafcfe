/*
 * Blocks the app behind a single notice whose button opens the store listing for this app's own
 * package. Back closes the whole task instead of returning to the screen that needed the update.
 */
package com.evsaza.hshandroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown when the server asks for a newer app: the only way on is the store.
 */
public class ForceUpdate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ((TextView) findViewById(R.id.noticeMessage)).setText("A new version of the app is available. Please update to continue.");
        Button update = findViewById(R.id.noticeAction);
        update.setText("Update");
        // The link is built from getPackageName(), so it names whatever package this build is
        // installed as.
        update.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))));
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this screen and every screen below it in the task, so Back cannot
        // return into the app.
        finishAffinity();
    }
}
