package com.evsaza.hshandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evsaza.hshandroid.challenge.AdminChallengeActivity;
import com.evsaza.hshandroid.domain.Designer;
import com.evsaza.hshandroid.marketing.NotificationSenderActivity;
import com.evsaza.hshandroid.util.ConstValues;
import com.evsaza.hshandroid.util.CrasherAppUtil;

/**
 * The launcher: a signed-in user goes straight home, anyone else gets the sign-in button.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String apiBasePath = getSharedPreferences(ConstValues.API_BASE_PATH, MODE_PRIVATE).getString(ConstValues.API_BASE_PATH, null);
        if (apiBasePath != null) {
            UrlBuilder.setApiBasePath(apiBasePath);
        }

        if (CrasherAppUtil.getUser(this).getId() != null) {
            gotoHomePage(this);
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        findViewById(R.id.googlesignin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LoginWithGoogle.class));
            }
        });
    }

    /**
     * Home depends on the stored user's roles: admins run challenges, marketing admins send
     * notifications, everyone else gets the bottom bar.
     */
    public static void gotoHomePage(Context context) {
        Designer user = CrasherAppUtil.getUser(context);
        Class<?> home = BottomBarMain.class;
        if (user.isAdmin()) {
            home = AdminChallengeActivity.class;
        } else if (user.getRoles().contains(ConstValues.MARKETING_ADMIN_ROLE_KEY)) {
            home = NotificationSenderActivity.class;
        }
        Intent intent = new Intent(context, home);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Points every later call at the given server address, now and on the next start.
     */
    public static void changeIp(Context context, String ip) {
        UrlBuilder.setApiBasePath(ConstValues.PROTOCOL + ip);
        SharedPreferences.Editor editor = context.getSharedPreferences(ConstValues.API_BASE_PATH, MODE_PRIVATE).edit();
        editor.putString(ConstValues.API_BASE_PATH, ConstValues.PROTOCOL + ip);
        editor.apply();
    }
}
