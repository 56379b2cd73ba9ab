/*
 * Builds one AccessListFragment page per child of the header bar and shows them in a ViewPager.
 * Each page's "statusList" is endType. Header clicks and page swipes are kept in sync: a swipe
 * performs a click on the matching header, and a click highlights that header and moves the pager.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessAccessFragment extends Fragment {
    public static final String TAG = LogUtils.makeLogTag(BusinessAccessFragment.class);

    private ViewGroup mTabs;
    private ViewPager mViewpager;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    /**
     * Sent to every page as its "statusList" argument.
     */
    private String endType = "0,1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_business_access, container, false);
        initView(v);
        setupTab();
        setupViewPager();
        return v;
    }

    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(final int position) {
                // Clicking the header at the new position reuses the click listener, so the
                // selection state is updated in one place.
                mTabs.getChildAt(position).performClick();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView(View v) {
        mViewpager = (ViewPager) v.findViewById(R.id.business_viewpager);
        mTabs = (ViewGroup) v.findViewById(R.id.header_bar);
    }


    private void setupTab() {
        // One page per header child, so the number of tabs in the layout sets the number of pages,
        // with "loanType" equal to the child's index.
        int len = mTabs.getChildCount();
        mFragList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) each.setSelected(true);
            each.setOnClickListener(onClickHeader());

            AccessListFragment frag = new AccessListFragment();
            Bundle args = new Bundle();
            args.putInt("loanType", i);
            args.putString("statusList", endType);
            frag.setArguments(args);
            mFragList.add(frag);
        }
        mViewPageAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragList);
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            public void onClick(View view) {
                // Returning early for an already-selected header ends the loop in which a click
                // moves the pager and onPageSelected clicks the same header again.
                if (view.isSelected()) return;
                int selectPos = 0;
                for (int i = 0, len = mTabs.getChildCount(); i < len; i++) {
                    View each = mTabs.getChildAt(i);
                    if (view.getId() == each.getId()) {
                        each.setSelected(true);
                        selectPos = i;
                    } else {
                        each.setSelected(false);
                    }

                }
                mViewpager.setCurrentItem(selectPos);
            }
        };
    }
}
