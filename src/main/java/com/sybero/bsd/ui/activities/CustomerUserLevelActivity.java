/*
 * Shows a tab strip bound to a ViewPager of CustomerUserLevelFragment pages for personal and
 * company customers. onCreate chooses the tab names from the cached user level. If a level is
 * cached, one tab appears, company when the cached userType is "1" and personal otherwise; without
 * one, both tabs appear. addTab, setupTab and setupViewPager must run in that order: setupTab
 * reads the tab views addTab created, and setupViewPager needs the fragment list setupTab built.
 * Tab clicks move the pager, and page swipes click the matching tab.
 */
package com.sybero.bsd.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.fragments.CustomerUserLevelFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.widget.NewsTitleTextView;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 为了用户等级使用的activity
 */
public class CustomerUserLevelActivity extends BaseActivity {

	/** nameList 为nameList的头 */
	private List<String> nameList;

	/** mFragList 在这里实现ViewPage */
	private List<Fragment> mFragList;

	/** mViewPageAdapter */
	private FragmentViewPagerAdapter mViewPageAdapter;

	/** mViewPager */
	private ViewPager mViewPager;

	/** levelRuly */
	private String levelRuly;

	/** 
	 * vp和指示器绑定在一起判断哪个View是选中的
	 * 类似于R.id.header_bar
	 * */
	private ViewGroup mTabs;

	// 此用户的等级
	private TextView tvUserLevel;
	/** 个人顾客*/
	private String personUser = "个人";
	/** 企业客户 */
	private String companyUser = "企业";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_level);
		levelRuly = getIntent().getStringExtra("userLevel");
		initView();
		tvUserLevel = (TextView) findViewById(R.id.tv_user_level);
		String userLevel = CommonUtils.readStringFromCache("userLevel");
		nameList = new ArrayList<String>();
		// 从缓存中获取userLevel
		if (null != userLevel && userLevel.length() != 0) {
			tvUserLevel.setText("您的当前用户等级:" + userLevel);
			//获取userType类型
			if(CommonUtils.readStringFromCache("userType").equals("1")){
				nameList.add(companyUser);
			}else{
				nameList.add(personUser);
			}
		} else {
			tvUserLevel.setText("请登录查看您的用户等级");
			nameList.add(personUser);
			nameList.add(companyUser);
		}
		
		addTab();
		setupTab();
		setupViewPager();
	}

	// 初始化View
	private void initView() {
		ActionTitleLayout actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
		// 不用显示promptView
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setTitleText("用户等级");
	}

	/** 添加Tab */
	private void addTab() {
		mTabs = (ViewGroup) findViewById(R.id.header_bar);
		// The tab count equals nameList's size, one or two.
		for (int i = 0; i < nameList.size(); i++) {
			NewsTitleTextView baseTextview = new NewsTitleTextView(this,
					nameList.get(i));
			mTabs.addView(baseTextview);
		}
	}

	protected void onResume() {
		MainApplication.currActivity = this;
		super.onResume();
	};

	/** 设置TAB 监听器 */
	private void setupTab() {
		int count = mTabs.getChildCount();
		mFragList = new ArrayList<Fragment>();
		for (int i = 0; i < count; i++) {
			View each = mTabs.getChildAt(i);
			// 给第一个设置为选择
			if (i == 0) {
				each.setSelected(true);
			}
			each.setOnClickListener(onClickHeader());
			// The tag is the tab's index. The click handler compares tags to find which child was
			// clicked.
			each.setTag(i);
			// 传入的是当前的等级
			
			Fragment frag = new CustomerUserLevelFragment();
			Bundle args = new Bundle();
			// Every page receives the same userLevel extra from the intent; only userType differs
			// between pages.
			args.putString("userLevel", levelRuly);
			
			// A personal tab gets userType 0 and any other tab gets 1, so pages follow the tab
			// order in nameList.
			if(nameList.get(i).equals(personUser)){
				args.putInt("userType", 0);
			}else{
				args.putInt("userType", 1);
			}
			frag.setArguments(args);
			mFragList.add(frag);
		}

	}

	/** 定义点击事件 */
	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {
			// A click on an already selected tab does nothing. Otherwise only the clicked tab
			// becomes selected and the pager moves to its position. That page change calls
			// onPageSelected, which clicks the now-selected tab, and the isSelected check ends the
			// loop there.
			@Override
			public void onClick(View v) {
				// 如果没有被选择 才做动作
				if (!v.isSelected()) {
					// 选择哪项设置被选择
					int selectPos = 0;
					// 总共有几个类型
					int count = mTabs.getChildCount();
					for (int i = 0; i < count; i++) {
						// 取得每个子类
						View tab = mTabs.getChildAt(i);
						// 是否被选择，根据Tag
						if (v.getTag() == tab.getTag()) {
							tab.setSelected(true);
							selectPos = i;
						} else {
							tab.setSelected(false);
						}
					}
					// 用VP 控制哪项被选择
					mViewPager.setCurrentItem(selectPos);
				}

			}
		};
	}

	/** 设置viewPage设置 */
	private void setupViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// 设置Adapter
		mViewPageAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mFragList);
		// 得到Viewpage
		mViewPager.setAdapter(mViewPageAdapter);
		// 默认选择的第一个
		mViewPager.setCurrentItem(0);
		// 设置页面初始化的限制是3个
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// A swipe selects its tab by simulating a click, so tab state and page stay in step.
			public void onPageSelected(int position) {
				((NewsTitleTextView) mTabs.getChildAt(position)).performClick();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
