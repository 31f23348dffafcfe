/*
 * Builds a four-page pager whose pages come from TabChallengeViewAdapter and whose tab labels are
 * then set from TAB_TITLES. When the launching Intent carries needToShowPublish, its extras are
 * passed to DesignStateHandler once the tabs are in place. The base class tints the status bar by
 * network state while the screen is shown.
 */
package com.evsaza.hshandroid.challenge;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evsaza.hshandroid.DesignStateHandler;
import com.evsaza.hshandroid.R;
import com.evsaza.hshandroid.TabChallengeViewAdapter;
import com.evsaza.hshandroid.listener.DesignCrasherActivity;

/**
 * The challenge hub: challenges, winners, top designs and the user's unpublished entries. Coming
 * back from Unity with an entry, its publish flow runs first.
 */
public class DesignChallenge extends DesignCrasherActivity {

    /**
     * The adapter is given this array's length, so adding a title here also adds a page.
     */
    private static final String[] TAB_TITLES = {"Challenges", "Winners", "Top Designs", "Unpublished"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_challenge);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabChallengeViewAdapter(this, getSupportFragmentManager(), TAB_TITLES.length));
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, which creates one tab per page, so getTabAt finds a tab
        // for every title and these labels replace the ones the adapter supplied.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TAB_TITLES[i]);
        }

        Bundle extras = getIntent().getExtras();
        // getExtras() returns null for an Intent with no extras, hence the check; the flag
        // defaults to false when absent.
        if (extras != null && extras.getBoolean("needToShowPublish", false)) {
            DesignStateHandler.getIntentData(extras, this);
        }
    }
}
