/*
 * Keeps the challenge detail pages and their titles in two parallel lists filled by AddFragment.
 * The pager asks for page i and title i, so both lists must keep the same length and order.
 */
package com.evsaza.hshandroid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the challenge detail tabs, in the order they are added.
 */
public class ChallengeDetailsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ChallengeDetailsAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together, which keeps index i of each pointing at the same page.
     */
    public void AddFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Valid positions run from 0 to getCount() - 1; any other position makes the list throw
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
