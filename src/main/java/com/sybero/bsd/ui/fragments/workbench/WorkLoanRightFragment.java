/*
 * Hosts the loan report pages in a ViewPager under a row of tab buttons, choosing the tab row and
 * page set from the cached creditOn value. When that value is "0", the second header bar is used:
 * child 0 maps to WorkLoanReportFormFragmentTwo and every other child to
 * WorkLoanReportFormFragmentThree. Otherwise the first bar is used: child 0 maps to Two, child 1
 * to One, and the rest to Three. setInit builds the tabs and fragment list before the pager,
 * because the adapter takes that list. Swipes and tab clicks drive each other through performClick
 * and setCurrentItem.
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.adapters.FragmentViewStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkLoanRightFragment extends Fragment implements View.OnClickListener{
    private View v;
    private ViewPager mViewPager;
    private FragmentViewStateAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    private ViewGroup mTabs;
    private ViewGroup mTabsNoCredit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_work_loan_right,container,false);
        return v;
    }


    /**
     * Not reset in onCreateView, so the setup body runs once per fragment instance.
     */
    private boolean isFirst = true;

    public void setInit(){
        if (isFirst){
            // Only the exact cached string "0" selects the no-credit layout; any other value,
            // including a missing one, selects the full tab set.
            if ("0".equals(CommonUtils.readStringFromCache("creditOn"))){
                v.findViewById(R.id.header_bar).setVisibility(View.GONE);
                v.findViewById(R.id.header_bar_two).setVisibility(View.VISIBLE);
                setupTabNoCredit();
            }else {
                v.findViewById(R.id.header_bar).setVisibility(View.VISIBLE);
                v.findViewById(R.id.header_bar_two).setVisibility(View.GONE);
                setupTab();
            }
            setupViewPager();
            ((WorkLoanReportFormFragmentTwo)mFragList.get(0)).setInit();
            isFirst = false;
        }
    }

    private void setupViewPager(){
        mViewPager = (ViewPager) v.findViewById(R.id.product_detail_viewpager);
        mViewPageAdapter = new FragmentViewStateAdapter(getChildFragmentManager(),mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeping up to three pages on each side of the current one alive means their views, and
        // the state set by their setInit, stay in place while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The cached flag is read again here and must still match the layout chosen in
                // setInit. The page index is used directly as the tab child index, so tab order
                // must match fragment order.
                if ("0".equals(CommonUtils.readStringFromCache("creditOn"))){
                    mTabsNoCredit.getChildAt(position).performClick();
                }else {
                    mTabs.getChildAt(position).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupTabNoCredit(){
        mTabsNoCredit = (ViewGroup) v.findViewById(R.id.header_bar_two);
        mTabsNoCredit.setVisibility(View.VISIBLE);
        ((RadioButton)mTabsNoCredit.getChildAt(0)).setChecked(true);
        int count = mTabsNoCredit.getChildCount();
        View view;
        mFragList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            view = mTabsNoCredit.getChildAt(i);
            if (i == 0) {
                view.setSelected(true);
                // Tab 0 starts selected, so its click is ignored until another tab is chosen.
                view.setOnClickListener(onClickHeaderNoCredit());
                WorkLoanReportFormFragmentTwo f = new WorkLoanReportFormFragmentTwo();
                mFragList.add(f);
                continue;
            } else
                view.setOnClickListener(onClickHeaderNoCredit());
            WorkLoanReportFormFragmentThree isf = new WorkLoanReportFormFragmentThree();
            mFragList.add(isf);
        }
    }

    private void setupTab(){
        mTabs = (ViewGroup) v.findViewById(R.id.header_bar);
        mTabs.setVisibility(View.VISIBLE);
        ((RadioButton)mTabs.getChildAt(0)).setChecked(true);
        int count = mTabs.getChildCount();
        View view;
        mFragList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            view = mTabs.getChildAt(i);
            // Child 1 is handled first in this chain, but fragments are still added in child
            // order, so list positions equal tab indexes.
            if (i == 1){
                view.setOnClickListener(onClickHeader());
                WorkLoanReportFormFragmentOne o = new WorkLoanReportFormFragmentOne();
                mFragList.add(o);
                continue;
            }else if (i == 0) {
                view.setSelected(true);
                view.setOnClickListener(onClickHeader());
                WorkLoanReportFormFragmentTwo f = new WorkLoanReportFormFragmentTwo();
                mFragList.add(f);
                continue;
            } else
                view.setOnClickListener(onClickHeader());
            WorkLoanReportFormFragmentThree isf = new WorkLoanReportFormFragmentThree();
            mFragList.add(isf);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private View.OnClickListener onClickHeaderNoCredit() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the selected tab does nothing, which also stops a swipe-driven
                // performClick from re-running setInit for a page already shown.
                if (v.isSelected())
                    return;
                View view;
                int count = mTabsNoCredit.getChildCount();
                int t = 0;
                for (int i = 0; i < count; i++) {
                    view = mTabsNoCredit.getChildAt(i);
                    // Tabs are matched by view id, so each child needs a distinct id for the right
                    // tab and page to be picked.
                    if (v.getId() == view.getId()) {
                        view.setSelected(true);
                        t = i;
                        // Only pages 0 and 1 are initialized from here; t stays 0 if no child
                        // matches.
                        if (i == 0) {
                            ((WorkLoanReportFormFragmentTwo) mFragList.get(0)).setInit();
                        }else if (i == 1){
                            ((WorkLoanReportFormFragmentThree) mFragList.get(1)).setInit();
                        }
                    } else
                        view.setSelected(false);
                }
                mViewPager.setCurrentItem(t);
            }
        };
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.isSelected())
                    return;
                View view;
                int count = mTabs.getChildCount();
                int t = 0;
                for (int i = 0; i < count; i++) {
                    view = mTabs.getChildAt(i);
                    // Page setInit calls are guarded by each page's own first-time flag, so
                    // revisiting a tab does not reload it.
                    if (v.getId() == view.getId()) {
                        view.setSelected(true);
                        t = i;
                        if (i == 0) {
                            ((WorkLoanReportFormFragmentTwo) mFragList.get(0)).setInit();
                        }else if (i == 1) {
                            ((WorkLoanReportFormFragmentOne) mFragList.get(1)).setInit();
                        }else if (i == 2) {
                            ((WorkLoanReportFormFragmentThree) mFragList.get(2)).setInit();
                        }
                    } else
                        view.setSelected(false);
                }
                // Moving the pager here fires onPageSelected, which clicks the now-selected tab
                // and returns early.
                mViewPager.setCurrentItem(t);
            }
        };
    }
}
