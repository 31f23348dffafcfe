/*
 * Hosts the admin screens as four fragments behind a bottom navigation bar, switching between them
 * by hiding and showing rather than replacing. The chosen tab id lives in the static
 * CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR, so it outlives this activity instance and is read
 * back in onResume. Each fragment is added the first time its tab is shown, tagged with the tab id
 * as a string, and later found by that tag. Reselecting the current tab asks its fragment to
 * refresh when it implements RefreshableFragment.
 */
package com.evsaza.hshandroid.challenge;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evsaza.hshandroid.DesignStateHandler;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.fragments.RefreshableFragment;
import com.evsaza.hshandroid.listener.DesignCrasherActivity;
import com.evsaza.hshandroid.marketing.NotificationSenderFragment;
import com.evsaza.hshandroid.util.CrasherAppUtil;

import java.util.List;

public class AdminChallengeActivity extends DesignCrasherActivity {
    /**
     * New instances are made on every onCreate, but one is added only when no fragment with that
     * tab's tag exists, so a copy restored by the fragment manager is shown instead.
     */
    private AdminDesignFragment adminDesignFragment;
    private DesignChallengeFragment designChallengeFragment;
    private AdminInfoFragment adminInfoFragment;
    NotificationSenderFragment notificationSenderFragment;
    private BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_design_challenge);

        CrasherAppUtil.setTopBar(getWindow(), getResources());

        adminDesignFragment = new AdminDesignFragment();
        designChallengeFragment = new DesignChallengeFragment();
        adminInfoFragment = new AdminInfoFragment();
        notificationSenderFragment = new NotificationSenderFragment();

        navigation = findViewById(R.id.adminNavigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Publish data is handed to DesignStateHandler only when needToShowPublish is true;
        // missing extras or a false flag skip it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean needToShowPublish = extras.getBoolean("needToShowPublish", false);
            if (needToShowPublish) {
                DesignStateHandler.getIntentData(extras, this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CURRENT_ADMIN_NAVIGATION_BAR must be an item id in this menu, since findItem returns
        // null for any other id.
        navigation.getMenu().findItem(CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR).setChecked(true);
        selectTab();
    }

    private void selectTab() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Every fragment the manager holds is hidden first so that at most the selected one ends
        // up visible.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }

        // The tag is the tab id as a decimal string, the same form used when each fragment is
        // added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR + "");
        if (fragment != null) {
            transaction.show(fragment);
        }

        // Each branch adds its fragment only on the first visit to that tab; an id matching no
        // branch leaves every fragment hidden.
        if (R.id.admin_navigation_designs == CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR) {
            if (fragment == null) {
                transaction.add(R.id.admin_challenge_content, adminDesignFragment, CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR + "").show(adminDesignFragment);
            }
        } else if (R.id.admin_navigation_challenge == CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR) {
            if (fragment == null) {
                transaction.add(R.id.admin_challenge_content, designChallengeFragment, CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR + "").show(designChallengeFragment);
            }
        } else if (R.id.admin_navigation_myinfo == CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR) {
            if (fragment == null) {
                transaction.add(R.id.admin_challenge_content, adminInfoFragment, CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR + "").show(adminInfoFragment);
            }
        } else if (R.id.admin_navigation_notification == CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR) {
            if (fragment == null) {
                transaction.add(R.id.admin_challenge_content, notificationSenderFragment, CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR + "").show(notificationSenderFragment);
            }
        }

        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // Allowing state loss lets this commit run even after the activity's state has been saved,
        // at the cost of the change not being kept in that saved state.
        transaction.commitAllowingStateLoss();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = item -> {
        // A tap on the already checked tab refreshes its fragment and stops; a fragment that
        // cannot refresh falls through and is simply reselected.
        if (item.isChecked()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR);
            if (fragment instanceof RefreshableFragment) {
                ((RefreshableFragment) fragment).refresh();
                return true;
            }
        }

        // The static id is updated before selectTab, which reads it.
        CrasherAppUtil.CURRENT_ADMIN_NAVIGATION_BAR = item.getItemId();
        item.setChecked(true);
        selectTab();
        return true;
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
