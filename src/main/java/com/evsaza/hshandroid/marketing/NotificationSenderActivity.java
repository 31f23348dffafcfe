/*
 * Hosts two bottom-navigation tabs, one for sending notifications and one for admin info, and
 * shows one fragment at a time. The selected menu item id is kept in the static
 * CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR. The item listener writes that id and onResume
 * reads it back. selectTab then hides every fragment, shows the one whose tag is that id, and adds
 * the matching fragment on first use.
 */
package com.evsaza.hshandroid.marketing;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.fragments.RefreshableFragment;
import com.evsaza.hshandroid.util.CrasherAppUtil;

public class NotificationSenderActivity extends AppCompatActivity {

    private BottomNavigationView navigation;
    private NotificationSenderFragment notificationSenderFragment;
    private MarketingAdminInfoFragment marketingAdminInfoFragment;
    /**
     * Lets the listener lambda reach the fragment manager through a named reference.
     */
    private NotificationSenderActivity activity = this;

    private  BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        // Re-selecting the current tab refreshes its fragment instead of switching.
        if (item.isChecked()) {
            // Each fragment's tag is its menu item id as a decimal string, so an id of 42 gives
            // the tag "42".
            Fragment fragment = activity.getSupportFragmentManager()
                    .findFragmentByTag(CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR + "");
            // If no fragment is found, or it is not refreshable, execution falls through to the
            // normal tab switch below.
            if (fragment instanceof RefreshableFragment) {
                ((RefreshableFragment) fragment).refresh();
                return true;
            }
        }

        // The id must be stored before selectTab runs, because selectTab reads the static field
        // rather than the item.
        CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR =  item.getItemId();
        item.setChecked(true);
        selectTab();
        return true;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_sender);
        CrasherAppUtil.setTopBar(getWindow(), getResources());
        // Each fragment is created once per activity instance, and selectTab adds it to the
        // container only the first time its tab is chosen.
        notificationSenderFragment = new NotificationSenderFragment();
        marketingAdminInfoFragment = new MarketingAdminInfoFragment();
        navigation = findViewById(R.id.marketingAdminNavigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking a menu item in code does not fire the listener, so selectTab is called
        // explicitly. The stored id must be an item of this menu, because findItem's result is
        // used without a check.
        navigation.getMenu().findItem(CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR).setChecked(true);
        selectTab();
    }

    private void selectTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every fragment first leaves at most the selected one visible once the transaction
        // commits.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.hide(fragment);
        }

        Fragment fragment = getSupportFragmentManager()
                .findFragmentByTag(CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR + "");
        // A fragment that was added earlier is shown again rather than added a second time.
        if (fragment != null) {
            transaction.show(fragment);
        }

        if (R.id.marketing_navigation_notification == CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR) {
            // The tag is set to the item id so that later lookups by tag find this same instance.
            if (fragment == null) {
                transaction.add(R.id.marketing_admin_content, notificationSenderFragment,
                        CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR + "").show(notificationSenderFragment);
            }
        }

        else if (R.id.marketing_navigation_myinfo == CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR) {
            if (fragment == null) {
                transaction.add(R.id.marketing_admin_content, marketingAdminInfoFragment,
                        CrasherAppUtil.CURRENT_MARKETING_NAVIGATION_BAR + "").show(marketingAdminInfoFragment);
            }
        }

        transaction.setCustomAnimations(android.R.animator.fade_in,
                android.R.animator.fade_out);
        // Unlike commit(), this does not throw if the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }




}
