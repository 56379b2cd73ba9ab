/*
 * Serves the fragments of a list to a ViewPager by index. FragmentStatePagerAdapter removes
 * fragments that leave the offscreen range, saves their state, and asks getItem again when they
 * come back.
 */
package com.sybero.bsd.widget.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list, in list order; pages out of reach keep only their state.
 */
public class FragmentViewStateAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    public FragmentViewStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mFragments == null ? 0 : mFragments.size();
    }
}
