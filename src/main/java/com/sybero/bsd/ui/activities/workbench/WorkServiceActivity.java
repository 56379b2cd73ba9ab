/*
 * Shows a six-tab service screen: a row of title views above a ViewPager, with one fragment per
 * tab. onCreate wires it in a fixed order. Views are looked up and the toolbar is set first. Then
 * one tab view is added per name, and setupTab tags each tab with its index and builds the
 * matching fragment list. Only then does the pager get an adapter over that list. Tab clicks and
 * page swipes stay in step: a click moves the pager, and a page change clicks the matching tab.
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
import com.sybero.bsd.ui.fragments.workbench.WorkCricleFragment;
import com.sybero.bsd.ui.fragments.workbench.WorkDataFragment;
import com.sybero.bsd.ui.fragments.workbench.WorkHistogramFragment;
import com.sybero.bsd.widget.NewsTitleTextView;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkServiceActivity extends BaseActivity {

    private ViewGroup mTabs;
    private ViewPager mViewPager;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    /**
     * Tab titles in display order. The array length sets the number of tabs and pages, but
     * setupTab's branches pick a fragment for indices 0 to 5 only.
     */
    private String[] nameList = new String[]{
            "奖学金","看病","打官司","保险","疫诊","折扣店"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_tab_recycleview);
        // initTab fills mTabs, which addTab needs. setupTab builds mFragList, which setupViewPager
        // needs.
        initTab();
        setupActionBar();
        addTab();
        setupTab();
        setupViewPager();

    }

    private void setupActionBar(){
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("服务");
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
        // Records this activity in the shared static field before the superclass resume runs.
        MainApplication.currActivity=this;
        super.onResume();
    }

    /**
     * 初始创建
     */
    private void initTab(){
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs.setVisibility(View.VISIBLE);
    }

    /**
     * 创建tab
     */
    private void addTab(){
        for(int i=0;i<nameList.length;i++){
            NewsTitleTextView baseTextview=new NewsTitleTextView(this,nameList[i]);
            mTabs.addView(baseTextview);
        }

    }

    /**
     * 初始化tab
     */
    private void setupTab(){
        int count = mTabs.getChildCount();
        mFragList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            // Only the first tab starts selected, matching the pager's initial item 0.
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            // The tag holds this tab's index as a boxed Integer. The click handler compares tags
            // by identity, which matches only the clicked view's own tag.
            each.setTag(i);

            Bundle args = new Bundle();
            Fragment frag = null;

            // Index 0 gets a data fragment, 1, 2 and 4 get a circle fragment, and 3 and 5 get a
            // histogram fragment. Each receives its index as "type", so one fragment class serves
            // several tabs; for example, tab 4 gets WorkCricleFragment with type 4.
            if (i == 1 ||i == 2||i ==  4) {
                frag = new WorkCricleFragment();
            }

            if (i == 0) {
                frag = new WorkDataFragment();
            }
            if (i == 3 ||i == 5) {
                frag = new WorkHistogramFragment();
            }


            args.putInt("type",i);
            frag.setArguments(args);
            mFragList.add(frag);
        }



    }

    /**
     * tab的监听事件
     * @return
     */
    private View.OnClickListener onClickHeader(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already-selected tab does nothing. Otherwise every tab except the
                // clicked one is deselected and the pager moves to its position. This guard also
                // stops the page callback from looping, because by then the tab is already
                // selected.
                if(!v.isSelected()){
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for(int i = 0;i<count;i++){
                        View tab = mTabs.getChildAt(i);
                        if(v.getTag() == tab.getTag()) {
                            tab.setSelected(true);
                            selectPos = i;
                        }else{
                            tab.setSelected(false);
                        }
                    }
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }

    /**
     * 讲abpter和viewPage相关联
     */
    private void setupViewPager(){

        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so swiping among nearby
        // tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reuses the click handler to highlight the matching tab. The child index equals
                // the page index because both follow nameList order.
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    };

}
