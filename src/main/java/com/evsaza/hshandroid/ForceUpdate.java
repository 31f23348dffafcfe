package com.evsaza.hshandroid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when the server asks for a newer app: the only way on is the store.
 */
public class ForceUpdate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("A new version of the app is available. Please update to continue.");
        Button update = new Button(this);
        update.setText("Update");
        update.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))));
        layout.addView(message);
        layout.addView(update);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
