/*
 * Serves the fragments of a list to a ViewPager by index. FragmentPagerAdapter keeps each created
 * fragment in the FragmentManager and calls getItem only for a page it does not hold yet.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order; the pages stay in memory.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
