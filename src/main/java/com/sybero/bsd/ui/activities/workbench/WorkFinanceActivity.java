/*
 * Shows a finance screen titled "理财" that holds a single WorkFinanceBalanceFragment inside a
 * ViewPager. onCreate finds the views, builds one header tab for each name in nameList, creates
 * one fragment per tab and hands that list to the pager adapter. The header tabs and the pager
 * keep each other in step: clicking a tab moves the pager, and a page change clicks the matching
 * tab. The header bar is hidden, so only the page itself appears on screen.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.workbench.WorkFinanceBalanceFragment;
import com.sybero.bsd.widget.NewsTitleTextView;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkFinanceActivity extends BaseActivity {
    // 点击左右名称变化
    private ViewGroup mTabs;
    // 左右变化的Fragment
    private List<android.support.v4.app.Fragment> mFragList;
    // viewpage来变换左右
    private ViewPager mViewPager;

    private FragmentViewPagerAdapter mViewPageAdapter;

    /**
     * Each entry becomes one header tab and one page, so a single entry gives a pager with one
     * page.
     */
    private String[] nameList = { "发生额" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_recycleview);
        // initTab must run first because addTab and setupTab use mTabs. setupTab must come before
        // setupViewPager, which hands mFragList to the adapter.
        initTab();
        setupActionBar();
        addTab();
        setupTab();
        setupViewPager();
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("理财");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initTab() {
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        // The header bar is hidden, but its tab views are still used to track which tab is
        // selected.
        mTabs.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    /**
     * 添加头的动态变化
     */
    private void addTab() {
        // 添加左右标题从数组中获取
        for (int i = 0; i < nameList.length; i++) {
            NewsTitleTextView baseTextview = new NewsTitleTextView(this, nameList[i]);
            mTabs.addView(baseTextview);
        }
    }

    /**
     * 设置各tab的状态
     */
    private void setupTab() {
        int count = mTabs.getChildCount();
        android.support.v4.app.Fragment fragment;
        Bundle mBundle;
        mFragList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                // 设定头部超始状态
                each.setSelected(true);
            }
            // Every tab gets the same click behaviour. The tag holds the tab's index, and the
            // click handler compares tags to find the selected position.
            each.setOnClickListener(onClickHeader());
            each.setTag(i);
            mBundle = new Bundle();
            fragment = null;
            if (i == 0) {
                fragment = new WorkFinanceBalanceFragment();
            }
            // The page index goes to the fragment as its "type" argument, so the first page gets
            // 0.
            mBundle.putInt("type", i);
            fragment.setArguments(mBundle);
            mFragList.add(fragment);
        }
    }

    // 单击状态变化
    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected tab does nothing. Otherwise every tab is
                // deselected except the one whose tag matches, and the pager moves to that index.
                // If the pager is already on that page, as after onPageSelected, no new page event
                // fires, so the two listeners do not loop.
                if (v.isSelected() == false) {
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);
                        if (v.getTag() == tab.getTag()) {
                            tab.setSelected(true);
                            selectPos = i;
                        } else {
                            tab.setSelected(false);
                        }
                    }
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }

    /**
     * 设置ViewPage类表那个
     */
    private void setupViewPager() {
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        // 首次对第一页数据填充
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not destroyed when they leave the screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int pos) {
                // Keeps the header in step with a swipe by clicking the matching tab, which reuses
                // the click handler's selection logic.
                mTabs.getChildAt(pos).performClick();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
