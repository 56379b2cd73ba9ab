/*
 * Builds a tabbed screen in which each child view of the header bar is a tab paired with one
 * LoanDoneStatisticsFragment page of a ViewPager. onCreateView finds the views, setupTab creates
 * the pages and the adapter, and setupViewPager attaches that adapter. Tab clicks move the pager
 * and page swipes click the matching tab, so both stay in sync. Pages get a reference to this
 * fragment and can set the two header labels.
 */
package com.sybero.bsd.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessLoanStatisticsFragment extends Fragment {

    public static final String TAG = LogUtils.makeLogTag(BusinessLoanFragment.class);

    private String value;
    private String dataleft1;
    private ViewGroup mTabs;
    private ViewPager mViewpager;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    private BusinessLoanStatisticsFragment business;
    private TextView leftText;
    private TextView rightText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_business_statistics_loan, container, false);

        initView(v);
        // initView must run first because it sets business and mTabs, which setupTab uses.
        // setupTab must precede setupViewPager, which attaches the adapter that setupTab builds.
        setupTab();
        setupViewPager();
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();

    }


    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current page alive, so nearby tabs are not
        // recreated on each switch.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // There is one page per tab, so a swipe to page 2 clicks tab 2. That tab's
                // listener selects it and calls setCurrentItem(2), which is already current.
                mTabs.getChildAt(position).performClick();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(View v) {
        mViewpager=(ViewPager)v.findViewById(R.id.business_viewpager);
        mTabs=(ViewGroup) v.findViewById(R.id.header_bar);
        leftText=(TextView)v.findViewById(R.id.left_text);
        rightText=(TextView)v.findViewById(R.id.right_text);
        business =BusinessLoanStatisticsFragment.this;

    }

    /**
     * Callable only once onCreateView has run, since leftText and rightText are assigned in
     * initView.
     */
    public void setLeftText(String value){
        leftText.setText(value);

    }
    public void setRighttText(String value){
        rightText.setText(value);

    }
    private void setupTab() {
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();

        for (int i = 0; i < count; i++) {
            final View each = mTabs.getChildAt(i);
                // No tab is marked selected at the start, so the first click on any tab runs the
                // selection loop, even the tab for the page already shown.
                each.setOnClickListener(onClickHeader());
                LoanDoneStatisticsFragment  frag = new LoanDoneStatisticsFragment();
                Bundle args = new Bundle();
                // Every page is the same class with an empty Bundle, so pages differ only by their
                // position in mFragList.
                frag.setArguments(args);
                frag.setF(business);
                mFragList.add(frag);
        }
        mViewPageAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragList);


    }
    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!v.isSelected()){
                    int selectPos = 0;
                    final int count = mTabs.getChildCount();
                    for(int i = 0; i < count; ++i){
                        final View tab = mTabs.getChildAt(i);
                        // Tabs are matched by view id, so the ids must be distinct. When nothing
                        // matches, selectPos stays 0 and the pager goes to the first page.
                        if(v.getId() == tab.getId()){
                            tab.setSelected(true);
                            selectPos = i;
                        }else{
                            tab.setSelected(false);
                        }
                    }
                    mViewpager.setCurrentItem(selectPos);


                }
            }
        };
    }



}
