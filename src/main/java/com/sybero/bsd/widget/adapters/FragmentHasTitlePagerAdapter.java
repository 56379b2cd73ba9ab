/*
 * Feeds a ViewPager with fragments from one list and titles from a second, matched by index; only
 * the fragment list sets the page count.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, titled by the entry of the title list at the same index, so a TabLayout
 * set up with the pager shows those titles.
 */
public class FragmentHasTitlePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public FragmentHasTitlePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list or an index past its end gives a null title, e.g. three fragments with
        // two titles leave page 2 untitled.
        return mTitles == null || position >= mTitles.size() ? null : mTitles.get(position);
    }
}
