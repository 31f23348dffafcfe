package com.evsaza.hshandroid.challenge;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.evsaza.hshandroid.util.CrasherAppUtil;

/**
 * The admin bottom bar on other screens: the item becomes the admin tab and the admin home opens
 * on it.
 */
public class AdminBottomBarClickHandler implements BottomNavigationView.OnNavigationItemSelectedListener {

    private final Activity activity;

    public AdminBottomBarClickHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR = item.getItemId();
        activity.startActivity(new Intent(activity, AdminChallengeActivity.class));
        return true;
    }
}
