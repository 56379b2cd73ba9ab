/*
 * Hosts list fragments in a ViewPager whose pages are tied to the child views of a header bar.
 * onCreate must call initView, setupTab and setupViewPager in that order. The tabs are read from
 * the header found by initView, and the adapter built in setupTab is attached only in
 * setupViewPager. Tab clicks and page swipes drive each other through the selected state of the
 * header views. doClick opens the edit screen for an item, and a result code of 11 from that
 * screen reloads every list fragment.
 */
package com.sybero.bsd.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BusinessMarketReleaseBuyActivity extends BaseActivity {

    public static final String TAG = LogUtils.makeLogTag(BusinessMarketReleaseBuyActivity.class);
    private ViewPager mViewpager;
    private ViewGroup mTabs;
    private List<Fragment> mFragList;
    private FragmentViewPagerAdapter mViewPageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_buy_statistic);

        initView();
        setupActionBar();
        setupTab();
        setupViewPager();
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("求购列表");
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Records this activity in a static application field before the base class resumes.
        MainApplication.currActivity = this;
        super.onResume();
    }

    private void initView() {
        mViewpager = (ViewPager) findViewById(R.id.business_viewpager);
        mTabs = (ViewGroup) findViewById(R.id.header_bar);
    }

    private void setupViewPager() {
        mViewpager.setAdapter(mViewPageAdapter);
        mViewpager.setCurrentItem(0);
        // Keeps up to four pages on each side of the current one alive, so moving between pages
        // does not recreate their fragments.
        mViewpager.setOffscreenPageLimit(4);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the matching header view runs the onClickHeader listener. That listener
                // ignores a view that is already selected and only moves the pager to the new tab,
                // so the swipe path and the click path do not call each other in a loop.
                mTabs.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTab() {

        int count = mTabs.getChildCount();
        // With count set to 1, the loop creates a single fragment of type 2 whose loanType
        // argument is 0. That fragment is tied to the first header view, which starts out
        // selected.
        count = 1;
        mFragList = new ArrayList<Fragment>();
        for (int i = 0; i < count; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());

            BusinessMarketReleaseBuyListFragment frag = new BusinessMarketReleaseBuyListFragment();

            if (i == 0) {
                frag.setType(2);
            }
            if (i == 2) {
                frag.setType(4);
            }

            if (i == 1) {
                frag.setType(3);
            }
            // loanType carries the tab index and is separate from the type set above.
            Bundle args = new Bundle();
            args.putInt("loanType", i);
            frag.setArguments(args);
            mFragList.add(frag);
        }

        // The adapter is only created here. setupViewPager attaches it, so that method must run
        // after this one.
        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab that is already selected is ignored. Otherwise the tab whose id equals the
                // clicked view's id becomes the only selected one, and its index becomes the
                // current page. Because the match is by id rather than by view identity, the
                // header views need distinct ids.
                if (!v.isSelected()) {
                    int selectPos = 0;
                    int count = mTabs.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tab = mTabs.getChildAt(i);
                        if (v.getId() == tab.getId()) {
                            tab.setSelected(true);
                            selectPos = i;
                        } else {
                            tab.setSelected(false);
                        }
                    }
                    mViewpager.setCurrentItem(selectPos);
                }
            }
        };
    }

    public void doClick(JSONObject content) {
        // The item is passed as a JSON string under the "content" extra, and the edit activity
        // parses it back in its onCreate.
        Intent intent = new Intent(this, BusinessMarketReleaseBuyEditActivity.class);
        intent.putExtra("content",content.toString());
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches doClick. Result 11 is what the edit screen sets after a
        // successful status change or after returning from its own edit screen. The cast assumes
        // every entry in mFragList is a BusinessMarketReleaseBuyListFragment.
        if (requestCode == 10 && resultCode == 11) {
            for (int i = 0; i < mFragList.size(); i++) {

                ((BusinessMarketReleaseBuyListFragment)mFragList.get(i)).onRefresh();

            }
        }

    }

}
