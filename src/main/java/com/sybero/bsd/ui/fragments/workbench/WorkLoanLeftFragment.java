/*
 * Hosts a row of tabs over a ViewPager and gives each tab its own WorkLoanLeftChooseTypeFragment.
 * The dealType ID is "1" for the first tab, "3" for the second and "4" for any others. Tab clicks
 * move the pager and page swipes click the matching tab, so the two stay in step. setupTab must
 * run before setupViewPager because it fills mFragList, which the pager adapter is built from. A
 * button opens LoanActivity with submitFlag "2".
 */
package com.sybero.bsd.ui.fragments.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkLoanLeftFragment extends Fragment {

    public static final String TAG = LogUtils.makeLogTag(WorkLoanLeftFragment.class);

    private View v;
    private ViewGroup mTabs;
    private ViewPager mViewPager;
    private FragmentViewStateAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    private boolean isFirst = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_work_loan_left, container, false);
        CommonUtils.readStringFromCache("permission");

        //替我下单
        v.findViewById(R.id.replace_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoanActivity.class);
                intent.putExtra("submitFlag","2");
                startActivity(intent);
            }
        });

        setupTab();
        setupViewPager();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupTab() {
        mTabs = (ViewGroup)v.findViewById(R.id.header_bar);
        mTabs.setVisibility(View.VISIBLE);
        // The first child must be a RadioButton; it starts checked.
        RadioButton radioButton = (RadioButton) mTabs.getChildAt(0);
        radioButton.setChecked(true);
        //通过tab的个数添加对应数量的Fragment
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<Fragment>();
        // One fragment is added per child in child order, so pager position i always shows the
        // fragment for tab i.
        for(int i=0; i < count; i ++) {
            View each = mTabs.getChildAt(i);
            if (i == 1) {
                each.setOnClickListener(onClickHeader());
                WorkLoanLeftChooseTypeFragment frag = new WorkLoanLeftChooseTypeFragment();
                // setID is called before the fragment's view exists, so its adapter and its
                // requests get this dealType.
                frag.setID("3");
                mFragList.add(frag);
            }else if (i == 0) {
                each.setSelected(true);
                each.setOnClickListener(onClickHeader());
                WorkLoanLeftChooseTypeFragment frag = new WorkLoanLeftChooseTypeFragment();
                frag.setID("1");
                mFragList.add(frag);
            }else {
                each.setOnClickListener(onClickHeader());
                WorkLoanLeftChooseTypeFragment frag = new WorkLoanLeftChooseTypeFragment();
                frag.setID("4");
                mFragList.add(frag);
            }
        }
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing; this also ends the loop
                // when onPageSelected clicks a tab that is already selected.
                if (v.isSelected()) {
                    return;
                }

                int selectPos = 0;
                int count = mTabs.getChildCount();
                // Tabs are matched by view id, so each tab needs a distinct id; only then does
                // exactly one tab end up selected with selectPos pointing at it.
                for(int i=0; i < count; i ++) {
                    View tab = mTabs.getChildAt(i);
                    if (v.getId() == tab.getId()) {
                        tab.setSelected(true);
                        selectPos = i;
                    }else {
                        tab.setSelected(false);
                    }
                }
                mViewPager.setCurrentItem(selectPos);
            }
        };
    }

    private void setupViewPager() {

        mViewPager = (ViewPager)v.findViewById(R.id.product_detail_viewpager);
        mViewPageAdapter = new FragmentViewStateAdapter(getChildFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps pages up to three positions from the current one in memory, so switching tabs does
        // not destroy their fragments.
        mViewPager.setOffscreenPageLimit(3);//由默认的1改为3
        // 监听选项卡切换
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the tab reuses onClickHeader to update the selection; its
                // setCurrentItem call then targets the page already shown.
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
