/*
 * Builds a tab strip and a swiping pager of fragments and keeps the selected tab and the visible
 * page in step. After the login check, onCreate runs addTab, setupTab and setupViewPager in that
 * order. addTab fills the header bar with one title view per menu entry. setupTab walks the header
 * bar's children, tags each with its index and creates a fragment for it, and setupViewPager hands
 * that fragment list to the pager. A tab click selects that tab and moves the pager, while a swipe
 * makes the pager click the matching tab, so both paths run through the same click listener.
 */
package com.sybero.bsd.ui.activities.sanquan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.fragments.BaseFragment;
import com.sybero.bsd.ui.fragments.sanquan.SanQuanFourFragment;
import com.sybero.bsd.ui.fragments.sanquan.SanQuanOneFragment;
import com.sybero.bsd.ui.fragments.sanquan.SanQuanThreeFragment;
import com.sybero.bsd.ui.fragments.sanquan.SanQuanTwoFragment;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.view.BaseTextViewTitle;

import java.util.ArrayList;
import java.util.List;

public class SanQuanActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private List<Fragment> mFragList;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private ViewGroup mTabs;
    /**
     * Tab titles. Their count sets how many tabs addTab adds, and each tab asks for a fifth of the
     * screen width.
     */
    private String[] menu = new String[]{"确权", "登记", "颁证", "估值", "流转厅"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_san_quan);
        // Closes at once for a user not logged in or not certified, as SanQuanMainActivity does.
        if (!MainApplication.checkLoginAndName()) {
            finish();
            return;
        }
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: setupTab creates fragments from the tabs addTab added, and setupViewPager
        // needs the list setupTab builds.
        addTab();
        setupTab();
        setupViewPager();
    }

    private void setupTab() {

        mTabs = (ViewGroup) findViewById(R.id.header_bar);

        BaseFragment frag;
        int count = mTabs.getChildCount();

        mFragList = new ArrayList<>();

        // The tab index picks the fragment. Indexes 0 to 2 get the first three fragments, and 3
        // and above, including the fifth tab, get SanQuanFourFragment. Only tab 0 starts selected.
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
                frag = new SanQuanOneFragment();
            } else if (i == 1) {
                frag = new SanQuanTwoFragment();
            } else if (i == 2) {
                frag = new SanQuanThreeFragment();
            } else if (i == 3) {
                frag = new SanQuanFourFragment();
            } else {
                frag = new SanQuanFourFragment();
            }
            each.setOnClickListener(onClickHeader());
            // onClickHeader later uses this boxed index to find the clicked tab.
            each.setTag(Integer.valueOf(i));

            // Each fragment gets an empty argument bundle.
            Bundle args = new Bundle();
            frag.setArguments(args);

            mFragList.add(frag);
        }
    }

    private void setupViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                mFragList);
        mViewPager.setAdapter(mViewPageAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps up to two pages on each side of the current one alive, so from the middle of five
        // pages all five are retained.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // A swipe reaches the tab's click listener. That listener then asks the pager for the
            // page it is already on, which does not fire onPageSelected again, so the two
            // listeners do not loop.
            public void onPageSelected(int position) {
                mTabs.getChildAt(position).performClick();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the tab that is already selected does nothing.
                if (!v.isSelected()) {
                    View each;
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        each = mTabs.getChildAt(i);
                        // Tags are compared by identity. Integer.valueOf returns shared instances
                        // for small values such as 0 to 4, so the clicked tab's tag matches its
                        // own entry. selectPos stays 0 if nothing matches.
                        if (v.getTag() == each.getTag()) {
                            each.setSelected(true);
                            selectPos = i;
                        } else {
                            each.setSelected(false);
                        }
                    }
                    mViewPager.setCurrentItem(selectPos);
                }
            }
        };
    }


    private void addTab() {
        for (int i = 0; i < menu.length; i++) {
            BaseTextViewTitle baseTextview = new BaseTextViewTitle(this, menu[i]);
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // Each tab asks for a fifth of the display width with weight 1. On a display 1080
            // pixels wide, each tab starts at 216 pixels before any leftover space is shared out.
            baseTextview.setLayoutParams(new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() / 5, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            mTabs.addView(baseTextview);
        }
    }


}
