/*
 * Shows the user's recruit listings as a tab header above a ViewPager of
 * BusinessMarketMyFinishRecruitItemFragment pages, with a toolbar whose back arrow finishes the
 * activity. onCreate's call order matters: initView finds the pager and header, setupTab builds
 * the fragment list and the adapter from that header, setupViewPager attaches the adapter, and
 * setupActionBar sets up the toolbar. Tabs and pages stay in step in both directions: a tab click
 * moves the pager, and a page change clicks the matching tab.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.BusinessMarketMyFinishRecruitItemFragment;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 招工信息
 *
 */
public class BusinessMarketMyFinishRecruitActivity extends BaseActivity {

	/**
	 * Log tag derived from this class, for LogUtils output.
	 */
	public static final String TAG = LogUtils.makeLogTag(BusinessMarketMyFinishRecruitActivity.class);
	private FragmentViewPagerAdapter mViewPageAdapter; //viewpager适配器
	private List<Fragment> mFragList;   //fragment数组
	private ViewPager mViewpager; //viewpager

	private ViewGroup mTabs; //tabs


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_market_buy_statistic);

		// setupTab creates mViewPageAdapter, so it has to run before setupViewPager, or the pager
		// would get a null adapter.
		initView();
		setupTab();
		setupViewPager();
		setupActionBar();
	}

	@Override
	public void onResume() {
		// Records this activity in the static MainApplication.currActivity field each time it
		// comes to the front.
		MainApplication.currActivity = this;
		super.onResume();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mViewpager = (ViewPager) findViewById(R.id.business_viewpager);
		mTabs =  (ViewGroup) findViewById(R.id.header_bar);
	}

	/**
	 * 设置viewpager
	 */
	private void setupViewPager() {
		mViewpager.setAdapter(mViewPageAdapter);
		mViewpager.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive instead of destroying them.
		mViewpager.setOffscreenPageLimit(4);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Clicking the tab for the newly selected page updates the header highlight; the
				// click listener returns early for an already selected tab, so this cannot bounce
				// back into setCurrentItem.
				mTabs.getChildAt(position).performClick();

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 设置toolbar
	 */
	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle("招工信息");
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 根据头部view生成fragment初始化数据（只使用第一个tab）
	 */
	private void setupTab() {
		mTabs.getChildCount();
		// Only the first header child gets a listener and a fragment, since count is fixed at 1
		// whatever getChildCount returns.
		int count = 1;
		mFragList = new ArrayList<>();
		for (int index = 0; index < count; index++) {
			View view = mTabs.getChildAt(index);

			// The first tab starts selected to match setCurrentItem(0) in setupViewPager.
			if (index == 0)
				view.setSelected(true);

			view.setOnClickListener(onClickHeader());

			BusinessMarketMyFinishRecruitItemFragment frag = new BusinessMarketMyFinishRecruitItemFragment();
			// Index 0 maps to type 2, so with count 1 the only page is type 2.
			if (index == 0)
				frag.setType(2);
			if (index == 1)
				frag.setType(3);
			if (index == 2)
				frag.setType(4);

			Bundle args = new Bundle();
			// The tab index is also passed to the fragment under the "loanType" argument key.
			args.putInt("loanType",index);
			frag.setArguments(args);
				mFragList.add(frag);
		}


		mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);

	}

	/**
	 * viewpager头部点击事件
	 */
	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Ignoring an already selected tab keeps a repeat click, or the performClick from
				// onPageSelected, from reselecting the page.
				if (v.isSelected())
					return;
				int selectPos = 0;
				for (int index = 0, count = mTabs.getChildCount(); index < count; index++) {
					View childView = mTabs.getChildAt(index);
					// Tabs are matched by view id, so header children need distinct ids; if none
					// match, every tab is deselected and the pager goes to page 0.
					if (v.getId() == childView.getId()) {
						childView.setSelected(true);
						selectPos = index;
					} else {
						childView.setSelected(false);
					}
				}
				mViewpager.setCurrentItem(selectPos);

			}
		};
	}

}
