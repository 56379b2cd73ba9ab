/*
 * Builds a tabbed screen in which each child view of the header bar is a tab paired with one page
 * of a ViewPager. onCreateView finds the views, then setupTab creates one child fragment per tab
 * and the pager adapter, and setupViewPager attaches that adapter. The first page is a
 * LoanDealFragment and every later page is a LoanDoneFragment; each gets its tab index as
 * "loanType" and a reference back to this fragment. Tab clicks and page swipes keep each other in
 * sync, and pages can update the two header labels through setLeftText and setRighttText.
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

public class BusinessLoanFragment extends Fragment {

    public static final String TAG = LogUtils.makeLogTag(BusinessLoanFragment.class);

    private String value;
    private String dataleft1;
    private ViewGroup mTabs;
    private ViewPager mViewpager;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    /**
     * Holds this fragment itself. It is set in initView and passed to every page through setF, so
     * the pages can call back into this fragment.
     */
    private BusinessLoanFragment business;
    private TextView leftText;
    private TextView rightText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_business_loan, container, false);

        // The order matters. initView fills business and the views that setupTab reads, and
        // setupViewPager attaches the adapter that setupTab creates.
        initView(v);
        setupTab();
        setupViewPager();
        return v;
    }

    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild their fragments.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on one tab per page, which setupTab guarantees. A swipe from page 0 to 1
                // clicks tab 1, whose listener selects it and sets the pager to 1, which is
                // already current. A tab that is already selected ignores the click, so this does
                // not loop.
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
        business =BusinessLoanFragment.this;

    }

    /**
     * Works only after onCreateView, because leftText and rightText are assigned in initView; an
     * earlier call dereferences null.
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
            if (i==0){
                // Tab 0 starts selected to match the pager's starting page 0.
                each.setSelected(true);
                each.setOnClickListener(onClickHeader());
                LoanDealFragment  frag = new LoanDealFragment();
                Bundle args = new Bundle();
                // Each page receives its tab index, so the third tab's page gets loanType 2.
                args.putInt("loanType", i);
                frag.setArguments(args);
                frag.setF(business);
                mFragList.add(frag);
            }else{
                each.setOnClickListener(onClickHeader());
                LoanDoneFragment  frag = new LoanDoneFragment();
                Bundle args = new Bundle();
                args.putInt("loanType", i);
                frag.setArguments(args);
                frag.setF(business);
                mFragList.add(frag);
            }
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mViewPageAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mFragList);


    }
    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab that is already selected does nothing.
                if(!v.isSelected()){
                    int selectPos = 0;
                    final int count = mTabs.getChildCount();
                    for(int i = 0; i < count; ++i){
                        final View tab = mTabs.getChildAt(i);
                        // Tabs are matched by view id, so each tab needs a distinct id. If no tab
                        // matches, selectPos stays 0.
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
