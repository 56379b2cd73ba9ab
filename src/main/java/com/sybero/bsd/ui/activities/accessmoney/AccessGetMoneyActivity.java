/*
 * Withdrawal application screen: pages of withdrawal forms in a ViewPager under a tab header, plus
 * an apply button. onCreate reads productType, the website list and, for productType 1, a currency
 * list from the Intent. setupTab then builds one AccessGetMoneyFragment per visible tab, and
 * setupViewPager pages those fragments, so the two must run in that order. Tab clicks and page
 * swipes keep each other in step through onClickHeader. The apply button reads the amount and
 * parameters from the current fragment, disables itself and posts the application. The response
 * listener re-enables the button and shows a success dialog or an error mapped from responseCode.
 */
package com.sybero.bsd.ui.activities.accessmoney;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.AccessGetMoneyFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.AccessDataModel;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 取款中心
 * 
 */
public class AccessGetMoneyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tag attached to the posted request in RequestManager.addRequest.
	 */
	private final static String TAG = LogUtils
			.makeLogTag(AccessGetMoneyActivity.class);
	/* 可取活期数据 */
	private JSONObject content;
	/* 当前货币列表 */
	private List<AccessDataModel> currencyList;
	/* 标题栏 */
	private ActionTitleLayout actionTitleLayout;
	/* viewpager 界面切换 */
	private ViewPager mViewPager;
	/* Fragment 列表 */
	private List<Fragment> mFragList;
	/* ViewPager 适配器 */
	private FragmentViewPagerAdapter mViewPageAdapter;
	/* tab 标签栏 */
	private ViewGroup mTabs;
	/**
	 * Comma-separated list that every fragment receives as items; it must be non-null because
	 * setupTab calls split on it.
	 */
	private String website;

	/**
	 * Taken from the "contentId" extra, default 0; only 1 reads and passes on the serialized
	 * currency list.
	 */
	private int productType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_access_money_apply);
		productType = getIntent().getIntExtra("contentId", 0);
		website = getIntent().getStringExtra("website");
		if (productType == 1) {
			currencyList = (ArrayList<AccessDataModel>) getIntent()
					.getSerializableExtra("data");
		}

		setupActionBar();

		setupTab();
		setupViewPager();

	}

	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle(
				getResources().getString(R.string.access_money_out));
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.immediate_application).setOnClickListener(this);
	}

	private void setupTab() {
		mTabs = (ViewGroup) findViewById(R.id.header_bar);

		// Only the first header child becomes a tab unless the cached "depoHomeOn" flag is "1". In
		// that case every header child becomes a tab and mechanism_btn is shown.
		int count = 1;
		final String lock = CommonUtils.readStringFromCache("depoHomeOn");
		if ("1".equals(lock)) {
			count = mTabs.getChildCount();
			findViewById(R.id.mechanism_btn).setVisibility(View.VISIBLE);
		}

		mFragList = new ArrayList<Fragment>();
		for (int i = 0; i < count; i++) {
			View each = mTabs.getChildAt(i);
			// The first tab gets the counter-withdrawal label and every later tab the door-pickup
			// label.
			if (i == 0) {
				((TextView) each).setText("柜台直取");
			} else {
				((TextView) each).setText("上门代取");
			}
			each.setOnClickListener(onClickHeader());

			// 生成碎片
			AccessGetMoneyFragment frag = new AccessGetMoneyFragment();
			if (i == 0) {
				each.setSelected(true);

			}
			// E.g. "A,B" gives items ["A","B"]; the string is split again on each pass.
			String[] strArray = website.split(",");
			frag.setItems(strArray);

			if (productType == 1) {
				frag.setChooseCurrency(currencyList);
			}
			// demand and accessType both carry the tab index, and typeGetOrPut carries
			// productType.
			Bundle args = new Bundle();
			args.putInt("demand", i);
			args.putInt("accessType", i);
			args.putInt("typeGetOrPut", productType);

			if (productType == 1) {
				currencyList = (ArrayList<AccessDataModel>) getIntent()
						.getSerializableExtra("data");
			}
			frag.setArguments(args);
			mFragList.add(frag);
		}
	}

	/**
	 * Selects the tapped tab by matching view ids, deselects the rest and moves the pager. Tapping
	 * the selected tab does nothing, which also ends the chain started by onPageSelected.
	 */
	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
					mViewPager.setCurrentItem(selectPos);
				}
			}
		};
	}

	private void setupViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.accessmoney_detail_viewpager);
		mViewPageAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mFragList);
		mViewPager.setAdapter(mViewPageAdapter);
		mViewPager.setCurrentItem(0);
		// Keeps up to two pages on each side alive, so amounts typed into other tabs survive
		// swiping.
		mViewPager.setOffscreenPageLimit(2);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// A swipe clicks the matching header tab to move the highlight; that tab's
				// listener sets the same page, which fires no new selection.
				mTabs.getChildAt(position).performClick();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void onResume() {
		// Registers this screen globally as the current activity before the base class resumes.
		MainApplication.currActivity = this;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.immediate_application:
			checkNumber();
			break;
		}
	}

	private void checkNumber() {
		// With a minimum of 0, an amount of 0 gets the invalid-amount toast, 5.0 goes on to
		// submit, and -1 gets the minimum-amount toast.
		int numberMin = 0;
		AccessGetMoneyFragment fragList = (AccessGetMoneyFragment) mFragList
				.get(mViewPager.getCurrentItem());
		double money = fragList.getMoney();
		if (money == 0d) {
			ToastUtils.showToast(this, "请输入正确的金额");
		} else if (money >= numberMin) {
			Map<String, String> params = fragList.getParams();
			// A null map means the fragment rejected its input; the button stays enabled.
			if (params != null) {
				// Disabled to block duplicate submissions until finishUpload runs from a response
				// or error callback.
				findViewById(R.id.immediate_application).setEnabled(false);
				sendIntent(params);
			}
		} else {
			ToastUtils.showToast(this, "请修改金额，至少为" + numberMin + "万元");
		}
	}

	private void sendIntent(Map<String, String> params) {
		String url = getString(R.string.base_url)
				+ getString(R.string.url_apply_depo_product);

		// productId comes from this Intent and productName from a static field of
		// AccessMoneyActivity.
		params.put("productId", getIntent().getStringExtra("productId"));// 产品
		params.put("productName", AccessMoneyActivity.productName);
		RequestManager.ExtendListener extListener = checkCard();
		DataRequest request = new DataRequest(Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener,
						CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener), true);
		RequestManager.addRequest(request, TAG);
	}

	private RequestManager.ExtendListener checkCard() {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				finishUpload();
				// 判断申请是否成功
				if (jObj != null && jObj.optBoolean("success", false)) {
					DialogUtils
							.showDialog(AccessGetMoneyActivity.this, 4);
				} else if (jObj != null && !jObj.toString().equals("{}")) {
					int errorId = R.string.unknown_error;
					switch (jObj
							.optInt("responseCode")) {
					case 25:
						errorId = R.string.out_time;
						break;
					case 26:
						errorId = R.string.not_vip;
						break;
					case 27:
						errorId = R.string.vip_two_hour;
						break;
					}
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.DIALOG, errorId);
				}

				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				finishUpload();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				finishUpload();
				return false;
			}
		};
	}

	private void finishUpload() {
		findViewById(R.id.immediate_application).setEnabled(true);
	}

}
