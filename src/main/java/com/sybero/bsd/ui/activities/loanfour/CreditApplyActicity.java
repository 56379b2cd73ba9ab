/*
 * Activity that runs a two-tab credit application, an applicant form and a material upload page.
 * On creation it reads the launching intent's extras, hides the submit button, shows a loading
 * dialog that cannot be cancelled and posts to the credit-code URL. A successful reply is turned
 * into JSON text for the form and a material list, which are handed to the two fragments in a
 * ViewPager; only then does the submit button appear. Submitting merges the form fragment's bean
 * with the upload fragment's URL lists and posts it to the credit-order URL; on success the
 * activity returns result code 2 and finishes.
 */
package com.sybero.bsd.ui.activities.loanfour;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplyFormLeftFragment;
import com.sybero.bsd.ui.fragments.loanfour.LoanApplySendPicFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.NewsTitleTextView;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;
import com.sybero.bsd.widget.model.loanModel.CreditLoanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditApplyActicity extends BaseActivity {

	/**
	 * Used both as the log tag and as the request tag passed to RequestManager.addRequest.
	 */
	public final String TAG = LogUtils.makeLogTag(CreditApplyActicity.class);
	private ViewGroup mTabs;
	private ViewPager mViewPager;
	private FragmentViewPagerAdapter mViewPageAdapter;
	private List<Fragment> mFragList;
	private Dialog loading;
	private LoanApplyFormLeftFragment frag;
	private String id;
	private String getMoney;
	private String loanUseWayData;
	private String stringValue;
	private String websiteId;
	/**
	 * Raw JSON text of the reply's loanProductMaterialList array, passed unparsed to every
	 * fragment as "imgs".
	 */
	private String loanProductMaterialList;
	private String data;
	/**
	 * Gson JSON of the fetched CreditLoanEntity after the intent values are written into it,
	 * passed to every fragment as "data".
	 */
	private String dataCreditValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_apply);
		MainApplication.currActivity = this;
		id = "";
		try {
			Intent intent = getIntent();
			getMoney = intent.getStringExtra("getMoney");
			loanUseWayData = intent.getStringExtra("loanUseWayData");
			stringValue = intent.getStringExtra("name");
			websiteId = intent.getStringExtra("websiteId");
			id = intent.getStringExtra("id");
			data = intent.getStringExtra("data");
		} catch (Exception e) {
		}
		// The order matters: the dialog must exist before initUsing shows it, and the submit
		// button is hidden before any request can finish and reveal it.
		initDialog();
		checkSubmit();
		setupActionBar();
		initUsing();
	}

	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle("授信申请");

		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initDialog() {
		String loadMsg = "加载中...";
		loading = DialogUtils.createLoadingDialog(this, loadMsg);
		loading.setCancelable(false); // 点击空白处或者按返回键不会取消弹出框
		// With setCancelable(false) the back key cannot dismiss the dialog anyway; this listener
		// also consumes the first back press so it is not handled elsewhere.
		loading.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// 按下返回键后
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

					return true;
				} else {
					return false; // 默认返回 false
				}

			}
		});
	}

	private void initUsing() {

		loading.show();
		// The request is sent with an empty parameter map; the credit-code endpoint needs no input
		// from this screen.
		String url = getString(R.string.base_url) + getString(R.string.url_credit_code);

		Map<String, String> params = new HashMap<>();

		Response.Listener<String> jsonRespListener;
		Response.ErrorListener errResponseListener;

		RequestManager.ExtendListener extenListener = handleResponse();
		jsonRespListener = RequestManager.getJsonResponseHandler(extenListener, CommonUtils.ALERT_TYPE.TOAST);
		errResponseListener = RequestManager.getDefaultErrorHandler(MainApplication.currActivity, extenListener);

		RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, jsonRespListener, errResponseListener, true), TAG);
	}

	private RequestManager.ExtendListener handleResponse(){
		RequestManager.ExtendListener extenListener = new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					if (jObj.optBoolean("success", false)) {
						// Only the first element of the "data" array is used; its material list is
						// kept as JSON text, while the whole object is mapped to CreditLoanEntity.
						JSONObject data=jObj.optJSONArray("data").optJSONObject(0);
						loanProductMaterialList= data.optJSONArray("loanProductMaterialList").toString();
						Gson gson = new Gson();
						CreditLoanEntity creditLoanEntity = gson.fromJson(data.toString(), CreditLoanEntity.class);
						// The amount, organisation id and name and loan use come from the intent
						// extras and replace whatever the server sent; the submit flag is fixed at
						// "1".
						creditLoanEntity.setLoanMoney(getMoney);
						creditLoanEntity.setAssignOrgId(websiteId);
						creditLoanEntity.setAssignOrgName(stringValue);
						creditLoanEntity.setLoanUseway(loanUseWayData);
						creditLoanEntity.setSubmitFlag("1");
						dataCreditValues=new Gson().toJson(creditLoanEntity);

						// initData must run after the two fields above are set, because setupTab
						// copies them into each fragment's arguments.
						initData();
						findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
					}else{
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
					}
					// The dialog closes after both success and a failed "success" flag, but not
					// when jObj is null.
					loading.cancel();
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				// Array replies and network errors only close the dialog; no tabs are built and
				// the submit button stays hidden.
				loading.cancel();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				loading.cancel();
				return false;
			}
		};
		return extenListener;
	}

	private void initData() {
		mTabs = (ViewGroup) findViewById(R.id.header_bar);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		addTab();
		setupActionBar();
		setupTab();
		setupViewPager();
		addEvent();
	}

	/**
	 * Builds one fragment per tab view. Index 0 gets the form fragment and every later index the
	 * upload fragment, and all of them receive the same argument bundle.
	 */
	private void setupTab() {
		int count = mTabs.getChildCount();
		mFragList = new ArrayList<Fragment>();
		View each;
		Fragment frag;
		for (int i = 0; i < count; ++i) {
			each = mTabs.getChildAt(i);

			if (i == 0) {
				each.setSelected(true);
			}
			each.setOnClickListener(onClickHeader());
			// The index is stored as a boxed Integer; onClickHeader compares these tags with ==,
			// which works because Integer caches small values, so the same index gives the same
			// object.
			each.setTag(i);

			Bundle args= new Bundle();
			args.putString("id", id);
			args.putString("data", dataCreditValues);
			args.putString("imgs", loanProductMaterialList);
			args.putString("charge", "false");
			if(i==0){
				frag = new LoanApplyFormLeftFragment();
			}else{
				frag = new LoanApplySendPicFragment();
			}
			frag.setArguments(args);
			mFragList.add(frag);
		}
	}

	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping an already selected tab ends the loop with onPageSelected: a tab click
				// moves the pager, and the pager then clicks that tab, which is already selected,
				// so nothing more happens.
				if (!v.isSelected()) {
					int selectPos = 0, count = mTabs.getChildCount();
					View each;
					for (int j = 0; j < count; ++j) {
						each = mTabs.getChildAt(j);
						if (v.getTag() == each.getTag()) {
							each.setSelected(true);
							selectPos = j;
						} else {
							each.setSelected(false);
						}
					}
					// Example: tapping the second tab selects view 1, deselects view 0 and moves
					// the pager to page 1.
					mViewPager.setCurrentItem(selectPos);
				}
			}
		};
	}

	private void setupViewPager() {
		mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);
		mViewPager.setAdapter(mViewPageAdapter);
		mViewPager.setCurrentItem(0);
		// With only two pages, a limit of 3 keeps both fragments alive, so the form and upload
		// state are still there when submit reads them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// A swipe is shown in the header by simulating a click on the matching tab.
				mTabs.getChildAt(position).performClick();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * The order of the labels has to match setupTab: the first tab is the form, the second the
	 * upload page.
	 */
	private void addTab() {
		String[] data = { "申请人信息", "上传资料" };
		NewsTitleTextView baseTextview;
		for (int i = 0; i < data.length; ++i) {
			baseTextview = new NewsTitleTextView(this, data[i]);
			mTabs.addView(baseTextview);
		}
	}

	/**
	 * If getCreditLoanBean throws JSONException or returns null, nothing is sent and no message is
	 * shown.
	 */
	private void addEvent() {
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Map<String, String> map = new HashMap();
				CreditLoanBean creditLoanBean = null;
				try {
					creditLoanBean = ((LoanApplyFormLeftFragment) mFragList.get(0)).getCreditLoanBean();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (creditLoanBean != null) {
					creditLoanBean.setDeleteUrls(((LoanApplySendPicFragment) mFragList.get(1)).getDeleteUrl());
					creditLoanBean.setInsertUrls(((LoanApplySendPicFragment) mFragList.get(1)).getInstertUrl());
					map.put("creditLoan", new Gson().toJson(creditLoanBean));
					// "type" is always "2" for this screen's order request.
					map.put("type","2");
					String url = getString(R.string.base_url) + getString(R.string.url_credit_order);
					RequestManager.ExtendListener extenListener = handleLoanResponse();
					Response.Listener<String> jsonRespListener = RequestManager.getJsonResponseHandler(extenListener,CommonUtils.ALERT_TYPE.TOAST);
					Response.ErrorListener errResponseListener = RequestManager.getDefaultErrorHandler(MainApplication.currActivity,extenListener);
					RequestManager.addRequest(
							new DataRequest(Request.Method.POST,url, map,
									jsonRespListener, errResponseListener,true), TAG);
				}
			}
		});
	}

	/**
	 * The loading dialog is closed on every path, but the submit click itself never shows it.
	 */
	private RequestManager.ExtendListener handleLoanResponse() {
		RequestManager.ExtendListener extenListener = new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) throws JSONException {
				loading.cancel();
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					if (jObj.optBoolean("success", false)) {
						ToastUtils.showToast(CreditApplyActicity.this,"您的授信申请提交成功");
						// Result code 2 with an empty intent tells the calling activity the
						// application was accepted.
						setResult(2, new Intent());
						finish();
					}else{
						// A missing responseCode defaults to "3", which falls through to the
						// generic data error toast.
						if(jObj.optString("responseCode","3").equals("29")){
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_29_error);
						}else{
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
						}
					}
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				loading.cancel();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				loading.cancel();
				return false;
			}
		};
		return extenListener;
	}

	private void checkSubmit() {
		// The button becomes visible again only in the success branch of the first response.
		findViewById(R.id.btn_submit).setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked picture list is passed to the upload fragment at index 1, which must already
		// exist in mFragList.
		super.onActivityResult(requestCode, resultCode, data);
		// request code 2: images picked for the upload tab
		if (requestCode == 2 && resultCode == RESULT_OK) {
			((LoanApplySendPicFragment)(mFragList.get(1))).setActivityResultBack(data.getStringArrayListExtra("intent_selected_picture"));
		}
	}

}
