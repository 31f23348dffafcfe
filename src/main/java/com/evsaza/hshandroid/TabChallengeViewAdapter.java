/*
 * Maps ViewPager tab positions to new fragment instances: ChallengeFragment, WinnerFragment,
 * TopDesignFragment and UnPublishedDesignFragment for positions 0 to 3. The tab count is whatever
 * value the caller passes in.
 */
package com.evsaza.hshandroid;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evsaza.hshandroid.fragments.ChallengeFragment;
import com.evsaza.hshandroid.fragments.TopDesignFragment;
import com.evsaza.hshandroid.fragments.UnPublishedDesignFragment;
import com.evsaza.hshandroid.fragments.WinnerFragment;

public class TabChallengeViewAdapter extends FragmentPagerAdapter {

    private Context myContext;
    private int totalTabs;

    public TabChallengeViewAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem when it has no fragment yet for a position, so each
        // case builds a new instance. Any position outside 0 to 3 yields null.
        switch (position) {
            case 0:
                return new ChallengeFragment();
            case 1:
                return new WinnerFragment();
            case 2:
                return new TopDesignFragment();
            case 3:
                return new UnPublishedDesignFragment();


            default:
                return null;
        }


    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
