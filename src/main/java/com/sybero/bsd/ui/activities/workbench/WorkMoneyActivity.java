/*
 * Shows the deposit and withdrawal screen titled "存取款", with one WorkMoneyAccessFragment for each
 * header tab declared in the layout, paged by a ViewPager. Tab clicks and page changes keep each
 * other in step, and each newly selected page's fragment is initialised through setInit. The
 * activity tracks the current page so that the public cancel, submit and check actions reach that
 * page's fragment. At start it also fetches a list of cancel reasons; getLanguageData returns that
 * list, or built-in defaults until it arrives.
 */
package com.sybero.bsd.ui.activities.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.workbench.WorkMoneyAccessFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkMoneyActivity extends BaseActivity {
	public static final String TAG = LogUtils.makeLogTag(WorkMoneyActivity.class);

	// 点击左右名称变化
	private ViewGroup mTabs;
	// 左右变化的Fragment
	private List<android.support.v4.app.Fragment> mFragList;
	// viewpage来变换左右
	private ViewPager mViewpager;
	private String endType = "0,1";

	/**
	 * viewpage适配器
	 */
	private FragmentViewPagerAdapter mViewPageAdapter;
	/**
	 * Index of the page now shown. onPageSelected updates it, and the cancel, submit and check
	 * actions use it to pick their fragment.
	 */
	private int currentPosition = 0;
	/**
	 * Cancel reasons from the server. This stays null until getLanguage's response arrives, and
	 * getLanguageData supplies defaults in the meantime.
	 */
	private String[] cancelDesc;

	@Override
	protected void onResume() {
		MainApplication.currActivity = this;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dropping the saved support-fragment state stops the FragmentManager from restoring old
		// fragments, so the fresh instances built in setupTab are the ones used.
		if (savedInstanceState != null) {
			String FRAGMENTS_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		setContentView(R.layout.activity_work_money);
		setupActionBar();
		initView();
		setupTab();
		setupViewPager();
		// onPageSelected does not run for the first page at start, so that fragment is initialised
		// here instead. The call is posted 100 ms later so it runs after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 初始化时默认展示第一个tab页的内容
				((WorkMoneyAccessFragment) mFragList.get(0)).setInit();
			}
		}, 100);
		getLanguage();
	}

	/**
	 * 设置ViewPage类表那个
	 */
	private void setupViewPager() {
		mViewpager.setAdapter(mViewPageAdapter);
		// 首次对第一页数据填充
		mViewpager.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive, so their fragments are not
		// destroyed while another page is shown.
		mViewpager.setOffscreenPageLimit(4);
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// This method will be invoked when a new page becomes selected.
			@Override
			public void onPageSelected(int pos) {
				currentPosition = pos;
				// Clicking the matching tab keeps the header in step, and then the newly shown
				// fragment is initialised.
				mTabs.getChildAt(pos).performClick();
				((WorkMoneyAccessFragment) mFragList.get(pos)).setInit();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void initView() {
		mViewpager = (ViewPager) findViewById(R.id.business_viewpager);
		mTabs = (ViewGroup) findViewById(R.id.header_bar);
	}
	
	/**
	 * 设置各tab的状态
	 */
	private void setupTab() {
		// The tabs come from the layout, not from code. Each child gets one
		// WorkMoneyAccessFragment whose type is the child's index as a string, such as "0" or "1".
		int count = mTabs.getChildCount();
		
		WorkMoneyAccessFragment fragment;
		mFragList = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			View each = mTabs.getChildAt(i);
			if (i == 0) {
				// 设定头部超始状态
				each.setSelected(true);
			}
			
			each.setOnClickListener(onClickHeader());
			fragment = new WorkMoneyAccessFragment();
			fragment.setType(i + "");
			mFragList.add(fragment);
		}
		mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
	}
	
	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle("存取款");
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 单击状态变化
	 */
	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isSelected() == false) {
					int selectPos = 0;
					int count = mTabs.getChildCount();
					for (int i = 0; i < count; i++) {
						View tab = mTabs.getChildAt(i);
						// Tabs are matched by view id, so each header child needs a distinct id.
						// The matching index is the page the pager moves to.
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
	
	/**
	 * This and the next two actions forward to the fragment of the current page, so they act on
	 * whichever tab is shown.
	 */
	public void doCancelAction(String data) {
		((WorkMoneyAccessFragment) mFragList.get(currentPosition)).doCancelBtn(data);
	}

	public void dosubmitAction(JSONObject data) {
		((WorkMoneyAccessFragment) mFragList.get(currentPosition)).doSubmitBtn(data);
	}

	public void doCheckAction(JSONObject data) {
		((WorkMoneyAccessFragment) mFragList.get(currentPosition)).doCheckBtn(data);
	}

	public void getLanguage() {
		String url = getString(R.string.base_url) + getString(R.string.url_depoorder_language);
		Map<String, String> params = new HashMap<>();
		RequestManager.ExtendListener extListener = handleResponse();
		RequestManager.addRequest(new DataRequest(Request.Method.GET, url, params,
				RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener), false), TAG);
	}

	private RequestManager.ExtendListener handleResponse() {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "No data for menu");
				} else {
					// success is compared as text, so both a boolean true and the string "true"
					// pass.
					if ("true".equals(jObj.optString("success"))) {
						try {
							JSONArray data = jObj.getJSONArray("data");
							// One extra slot holds the fixed last reason "其他". For example, two
							// items give [desc0, desc1, "其他"].
							cancelDesc = new String[data.length() + 1];
							for (int i = 0; i < data.length(); i++) {
								JSONObject valueData = data.getJSONObject(i);
								cancelDesc[i] = valueData.optString("desc");
							}
							cancelDesc[data.length()] = "其他";
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
				return true;
			}
			
			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				return false;
			}
			
			@Override
			public boolean onError(VolleyError error) {
				return false;
			}
		};
	}

	public String[] getLanguageData() {
		// Falls back to four built-in reasons, the last being "其他", when no server list has been
		// stored.
		if (cancelDesc == null || cancelDesc.length == 0) {
			cancelDesc = new String[4];
			cancelDesc[0] = "客户未到";
			cancelDesc[1] = "客户取消";
			cancelDesc[2] = "我行暂无法受理";
			cancelDesc[3] = "其他";
		}
		return cancelDesc;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 11 from a launched activity reloads every page, not just the current
		// one.
		if (resultCode == 11) {
			refreshAllView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void refreshAllView() {
		for (int i = 0; i < mFragList.size(); i++) {
			((WorkMoneyAccessFragment) mFragList.get(i)).onRefresh();
		}
	}
	
}
