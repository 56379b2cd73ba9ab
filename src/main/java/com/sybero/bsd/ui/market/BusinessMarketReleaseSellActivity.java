/*
 * Hosts the sell-list fragment in a ViewPager under a row of header tabs, keeping the selected tab
 * and the shown page in step in both directions. onCreate must run initView, setupTab and
 * setupViewPager in that order. Views are looked up first, then setupTab builds the fragment list
 * and pager adapter, and then setupViewPager attaches that adapter. doClick opens the edit screen
 * for a listing, and a return from it with result code 11 reruns onRefresh on every fragment.
 */
package com.sybero.bsd.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import org.json.JSONObject;

public class BusinessMarketReleaseSellActivity extends BaseActivity {
	public static final String TAG = LogUtils.makeLogTag(BusinessMarketReleaseSellActivity.class);
	
	/**
	 * Request code for the edit screen; onActivityResult matches on it.
	 */
	public static int EDIT =10;//编辑市场
	private ViewGroup mTabs;
	private ViewPager mViewpager;
	private List<Fragment> mFragList;
	private FragmentViewPagerAdapter mViewPageAdapter;
	private ActionTitleLayout actionTitleLayout;
	/**
	 * Index of the page last selected, updated in onPageSelected.
	 */
	public int currentPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_market_release_statistics);

        initView();
		setupTab();
		setupViewPager();
	}

    @Override
    public void onResume() {
    	MainApplication.currActivity = this;
		super.onResume();
    }

    private void initView(){
		mViewpager = (ViewPager) this.findViewById(R.id.business_viewpager);
		mViewpager.setOffscreenPageLimit(4);
		mTabs = (ViewGroup) this.findViewById(R.id.header_bar);
		actionTitleLayout = (ActionTitleLayout) this.findViewById(R.id.action_title_bar);
    }
	
	private void setupViewPager() {
		mViewpager.setAdapter(mViewPageAdapter);
		mViewpager.setCurrentItem(0);
		mViewpager.setOffscreenPageLimit(4);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int position) {
				// Clicking the matching tab syncs the header. The tab listener returns early for a
				// tab that is already selected; otherwise it calls setCurrentItem with this same
				// index, so the two listeners do not loop.
				mTabs.getChildAt(position).performClick();//点击  
				currentPosition = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
		actionTitleLayout.setImgGone();
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setTitleText("出售列表");
 

	}
	
	private void setupTab() {
		int count = mTabs.getChildCount();
		mFragList = new ArrayList<Fragment>();

		// Only the first header child gets a page and a click listener, though count was first
		// read from mTabs.
		count = 1;
		for (int i = 0; i < count; i++) {
			View each = mTabs.getChildAt(i);
			if (i == 0) {
				each.setSelected(true);
			}
			each.setOnClickListener(onClickHeader());			
			BusinessMarketReleaseSellListFragment frag = new BusinessMarketReleaseSellListFragment();
			if(i==0){
				frag.setType(2);		
			}
			if(i==2){
				frag.setType(4);		
			}
			if(i==1){
				frag.setType(3);		
			}
			// The fragment gets the tab index in its arguments under type, alongside the value
			// passed to setType.
			Bundle args=new Bundle();//在activity中向fragment传递参数
			args.putInt("type", i);
			frag.setArguments(args);
			mFragList.add(frag);
		}
		mViewPageAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mFragList);
	}

	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reselecting the current tab does nothing. Otherwise the tab whose id matches the
				// clicked view is selected, the rest are cleared, and the pager moves to its
				// index, which stays 0 if no id matches.
				if (v.isSelected()) {
					return;
				}
				int count = mTabs.getChildCount();
				int selectPos = 0;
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
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11 is the result code the edit screen sets after a successful change; each fragment is
		// cast to the sell list type and its onRefresh reruns the query.
		if(requestCode==EDIT&&resultCode==11){
			for(int i=0;i<mFragList.size();i++){
				BusinessMarketReleaseSellListFragment listFragment=(BusinessMarketReleaseSellListFragment)mFragList.get(i);
				listFragment.onRefresh();
			}
		}
	}

	/**
	 * Passes the listing as a JSON string plus its state; the result comes back to
	 * onActivityResult under EDIT.
	 */
	public void doClick(JSONObject content,String state) {
		Intent intent=new Intent(this,BusinessMarketReleaseSellEditActivity.class);
		intent.putExtra("content", content.toString());
		intent.putExtra("state", state);
		startActivityForResult(intent, EDIT);
	}



	
}
