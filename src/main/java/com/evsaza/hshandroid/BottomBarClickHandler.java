/*
 * Turns a tap on the bottom bar of any screen other than home into a fresh home screen opened on
 * the matching tab. The item id is mapped to a tab key, saved as the shared current item and
 * passed to BottomBarMain in the "navigation" extra.
 */
package com.evsaza.hshandroid;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.evsaza.hshandroid.util.CrasherAppUtil;

/**
 * The main bottom bar on screens other than BottomBarMain: each item opens home on that tab.
 */
public class BottomBarClickHandler implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * The screen that owns the bar; it is the Intent's context and also starts home.
     */
    private final Activity activity;

    public BottomBarClickHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        String tab;
        // Only these five items have a tab. Any other id returns false, so the bar does not show
        // it as selected and nothing starts.
        switch (item.getItemId()) {
            case R.id.navigation_designs:
                tab = "designs";
                break;
            case R.id.navigation_designers:
                tab = "designers";
                break;
            case R.id.navigation_profile:
                tab = "profile";
                break;
            case R.id.navigation_myinfo:
                tab = "myinfo";
                break;
            case R.id.navigation_notification:
                tab = "notification";
                break;
            default:
                return false;
        }
        // Saved in the shared static before the start, so the new item is already recorded when
        // home is created.
        CrasherAppUtil.CURRENT_NAVIGATION_BAR = item.getItemId();
        Intent intent = new Intent(activity, BottomBarMain.class);
        intent.putExtra("navigation", tab);
        activity.startActivity(intent);
        return true;
    }
}
