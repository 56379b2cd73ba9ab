/*
 * Shows sell-side favorite listings on a one-page pager and launches a listing's sell detail
 * screen from doClick. A header click sets the pager position, and a page change clicks the header
 * at that index. setupTab builds the fragment list and the adapter, so it has to run after
 * initView and before setupViewPager. onActivityResult reloads the list when a child screen
 * returns.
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
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMarketCollectionSellActivity extends BaseActivity {
    public static final String TAG = LogUtils.makeLogTag(BusinessMarketCollectionSellActivity.class);
    
    private ViewPager mViewpager;
    private ViewGroup mTabs;
    private FragmentViewPagerAdapter mViewPageAdapter;
    private List<Fragment> mFragList;
    private ActionTitleLayout actionTitleLayout;
    /**
     * Request code passed by doClick. It is not 10, so returns from the detail screen take the
     * else branch of onActivityResult.
     */
    private static int LOOK = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_market_intention_sell_statistics);

        initView();
        setupActionBar();
        setupTab();
        setupViewPager();
    }

    private void setupActionBar() {
        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("出售列表(收藏)");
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
        // Stores this activity in MainApplication.currActivity each time it comes to the front.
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
        mViewpager.setOffscreenPageLimit(5);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getChildAt(position) expects a header child for every page. With one page here,
                // that is child 0.
                BusinessMarketCollectionSellActivity.this.mTabs.getChildAt(position).performClick();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTab() {
        final int tabCounts = mTabs.getChildCount();
        // With len fixed at 1, only header child 0 is wired and only one fragment is made,
        // whatever tabCounts holds.
        int len = 1;
        mFragList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            View each = mTabs.getChildAt(i);
            if (i == 0) {
                each.setSelected(true);
            }
            each.setOnClickListener(onClickHeader());
            BusinessMarketCollectionSellListFragment frag =
                    new BusinessMarketCollectionSellListFragment();
            // Type 1 is set on the sell list fragment, where the buy screen sets 2.
            frag.setType(1);
            Bundle bundle = new Bundle();
            bundle.putInt("loanType", i);
            frag.setArguments(bundle);
            mFragList.add(frag);
        }

        mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
    }

    private View.OnClickListener onClickHeader() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the header that is already selected does nothing, which also ends the
                // round trip started by onPageSelected.
                if (!v.isSelected()) {
                    int clickPos = 0;
                    int tabCounts = mTabs.getChildCount();
                    for (int i = 0; i < tabCounts; i++) {
                        View child = mTabs.getChildAt(i);

                        // The clicked view is found by comparing ids. Two headers sharing one id
                        // would both be marked selected, and clickPos would take the later index.
                        if (v.getId() == child.getId()) {
                            child.setSelected(true);
                            clickPos = i;
                        } else {
                            child.setSelected(false);
                        }
                    }

                    mViewpager.setCurrentItem(clickPos);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with result 11 calls onRefresh on every fragment. Every other
        // return calls it on fragment 0 alone, including doClick's request 11 with any result.
        if(requestCode == 10 && resultCode == 11) {
            for (int i = 0; i < mFragList.size(); i++) {
                ((BusinessMarketCollectionSellListFragment)mFragList.get(i)).onRefresh();
            }
        } else {
            ((BusinessMarketCollectionSellListFragment)mFragList.get(0)).onRefresh();
        }
    }

    public void doClick(JSONObject content) {
        Intent intent = new Intent(this, MarketProductSellDetailActivity.class);
        intent.putExtra("content", content.toString());
        intent.putExtra("id", content.optString("productId"));
        try {
            // A listing without a marketProduct object makes getJSONObject throw. The trace is
            // printed and the intent is sent without create_id.
            intent.putExtra("create_id", content.getJSONObject("marketProduct").optString("createUser"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivityForResult(intent, LOOK);
    }
}
