/*
 * Shows one loan product, fetched by the "productId" intent extra, and lets the user apply for it
 * or share it. The fields filled from the detail response are used later by the apply flow and by
 * sharing. The response handler must run its steps in order: the header views are found first,
 * then the rate text is built, then the tabs and fragments are created, then the pager. Pressing
 * apply asks the server whether an order is already in process and opens a different screen for
 * each answer. Results coming back from those screens decide whether this screen closes and what
 * result it hands to its caller.
 */
package com.sybero.loan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.CreateLoanDialogActivity;
import com.sybero.bsd.ui.activities.LoanMoneyApplyActivity;
import com.sybero.bsd.ui.activities.loanedit.CustomerLoanActivity;
import com.sybero.bsd.ui.fragments.ProductionRateViewPagerFragment;
import com.sybero.bsd.ui.fragments.ProductionViewpagerFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ShareUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.CustomViewPager;
import com.sybero.bsd.widget.adapters.FragmentViewPagerAdapter;
import com.sybero.bsd.widget.model.LoanListEntity;
import com.sybero.bsd.widget.model.RateDescEntity;
import com.sybero.bsd.widget.model.loanModel.CreditLoanBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDetailActivity extends BaseActivity {

	public static final String TAG = LogUtils.makeLogTag(LoanDetailActivity.class);

	private static int SETBACK = 100;
	/**
	 * Request code used for both the apply screen and the customer credit screen; onActivityResult
	 * checks for the result codes APPLY (10) and APPLY + 1 (11).
	 */
	private static int APPLY = 10;
	/**
	 * Request code checked in onActivityResult: a RESULT_OK reply makes this screen return 11 and
	 * finish.
	 */
	private static int LOGIN = 15;

	private LinearLayout immediateApplication;
	private TextView title;
	private TextView rate;
	private TextView money;
	private TextView term;
	private boolean needRefresh = false;
	private SwipeRefreshLayout swipeRefreshLayout;
	// 按钮提交后的时候提示信息
	private LinearLayout refreshLine;
	private TextView refreshRemind;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	private TextView businessDescribe;
	/**
	 * Null until the detail request succeeds; the share grid checks for null so that taps made
	 * before loading do nothing.
	 */
	private LoanListEntity mloanListEntity;
	/**
	 * This field and the seven below hold raw strings from the detail response; they are sent on
	 * as intent extras when the user applies.
	 */
	private String maxTime;
	private String minTime;
	private String maxMoney;
	private String minMoney;
	private String productId;
	private String productTypeId;
	private String productTypeName;
	private String productName;
	private String rateValueData;// 传数据用
	/**
	 * Filled by showRate from the "rateDescribe" array; setupTab hands it to the rate fragment and
	 * the apply intent carries it as an extra.
	 */
	private ArrayList<RateDescEntity> rateDescEntity;// 传数据利率对象集合
	/**
	 * Set only in the branch of showRate where the product does not have a single rate, so it
	 * stays null when "isSingleRate" is "1".
	 */
	private String rateType;// 传浮动利率还是固定利率RateDescEntity

	/**
	 * Holds one or two fragments, built by setupTab; the index of each fragment equals its tab's
	 * position in mTabs.
	 */
	private List<Fragment> mFragList; // 判断为几类型fragment
	private FragmentViewPagerAdapter mViewPageAdapter; // viewpage的适配器
	private ViewPager mViewPager;// viewpage实例
	/**
	 * The header bar, whose child views are the tabs; child i selects pager page i.
	 */
	private ViewGroup mTabs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_no_credit_detail_activity);
		MainApplication.currActivity = this;
		initTakePhone();
		initShareSdk();
		getProductDetail();

	}

	/**
	 * Posts the launching intent's productId to the product detail endpoint and sends the reply to
	 * handleResponse.
	 */
	private void getProductDetail() {
		String url = getString(R.string.base_url) + getString(R.string.url_loan_product_detail);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("productId", getIntent().getStringExtra("productId"));

		RequestManager.ExtendListener extListener = handleResponse(false);

		DataRequest applicationRequest = new DataRequest(Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener), false);

		RequestManager.addRequest(applicationRequest, TAG);
	}

	/**
	 * On success, copies the first element of the "data" array into mloanListEntity and the loose
	 * fields, then builds the whole screen from it. A missing success flag counts as false and
	 * only shows a data error toast. A JSONException (for example, an empty or missing "data"
	 * array) is logged and shows the same toast.
	 */
	private RequestManager.ExtendListener handleResponse(final boolean clear) {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					try {
						if (jObj.optBoolean("success", false)) {
							JSONObject content = jObj.getJSONArray("data").getJSONObject(0);
							mloanListEntity = new LoanListEntity();
							mloanListEntity.setLoanId(content.optString("id"));
							mloanListEntity.setLoanMoneyMax(content.optString("maxMoney"));
							mloanListEntity.setLoanMoneyMin(content.optString("minMoney"));
							mloanListEntity.setLoanTermMax(content.optString("maxMonth"));
							mloanListEntity.setLoanTermMin(content.optString("minMonth"));
							mloanListEntity.setLoanWay(content.optString("loanway"));
							mloanListEntity.setLoanRate(content.optString("rate"));
							mloanListEntity.setLoanTitle(content.optString("name"));
							mloanListEntity.setMaterialRequest(content.optString("materialRequest"));
							mloanListEntity.setBusinessDescribe(content.optString("businessDescribe"));
							mloanListEntity.setRateDescribe(content.optString("rateDescribe"));
							mloanListEntity.setApplyDescribe(content.optString("applyDescribe"));
							maxTime = content.optString("maxMonth");
							maxMoney = content.optString("maxMoney");
							minMoney = content.optString("minMoney");
							minTime = content.optString("minMonth");
							productId = content.optString("id");
							productTypeId = content.optString("productTypeId");
							productTypeName = content.optString("productTypeName");
							productName = content.optString("name");
							// A "loanRateType" of "1" marks a per-mille rate: a rate of "0.5"
							// becomes "0.5‰", and any other type gives "0.5%".
							if ("1".equals(content.optString("loanRateType"))) {
								rateValueData = content.optString("rate") + "‰";
							} else {
								rateValueData = content.optString("rate") + "%";
							}
							// The order matters. initViewAndEvent assigns the rate view that
							// showRate writes into. showRate fills rateDescEntity and rateType,
							// which setupTab passes to the rate fragment. setupTab builds
							// mFragList before setupViewPager hands it to the adapter, and
							// setViewpagerOne needs fragment 0 to exist.
							initViewAndEvent();
							showRate(content);
							setupTab(content.optString("isSingleRate"), content);
							setupViewPager();
							setViewpagerOne();
						} else {
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
						}
					} catch (JSONException e) {
						LogUtils.LOGE(TAG, e.toString());
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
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

	/**
	 * Builds rateDescEntity from "rateDescribe" in both branches. With a single rate it shows
	 * "minRate" with two decimals. Otherwise it shows one value or a min~max range worked out from
	 * the parsed entries. single_rate_show is visible only when one value is shown.
	 */
	private void showRate(JSONObject content) {
		if ("1".equals(content.optString("isSingleRate"))) {
			findViewById(R.id.single_rate_show).setVisibility(View.VISIBLE);
			rateDescEntity = new ArrayList<RateDescEntity>();
			Gson gson = new Gson();
			try {
				// A JSONException here leaves the list partly filled, but "minRate" below is still
				// shown, because it sits outside the try.
				JSONArray rateArray = content.getJSONArray("rateDescribe");
				for (int i = 0; i < rateArray.length(); i++) {
					JSONObject rateValue = rateArray.getJSONObject(i);
					RateDescEntity data;
					data = gson.fromJson(String.valueOf(rateValue), RateDescEntity.class);
					rateDescEntity.add(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A non-blank minRate must parse as a float. For example, "5" is formatted to "5.00"
			// and then gets its ‰ or % suffix.
			String value = content.optString("minRate");
			if (CommonUtils.isBlank(value)) {
				rate.setText("");
			} else {
				DecimalFormat df = new DecimalFormat("#0.00");
				value = df.format(Float.parseFloat(value));
				if ("1".equals(content.optString("loanRateType"))) {
					value = value + "‰";
				} else {
					value = value + "%";
				}
				// Values containing a dot go through DensityUtils.setTextStyle; values without one
				// are set plainly at text size 15.
				if (value.contains(".")) {
					SpannableStringBuilder data = DensityUtils.setTextStyle(LoanDetailActivity.this, value, 15, 13);
					rate.setText(data);
				} else {
					rate.setText(value);
					rate.setTextSize(15);
				}
			}
		} else {
			findViewById(R.id.single_rate_show).setVisibility(View.GONE);
			// In this branch, any JSONException skips the rate display entirely, since all the
			// parsing and display sit inside one try.
			rateDescEntity = new ArrayList<RateDescEntity>();
			Gson gson = new Gson();
			try {
				JSONArray rateArray = content.getJSONArray("rateDescribe");
				for (int i = 0; i < rateArray.length(); i++) {
					JSONObject rateValue = rateArray.getJSONObject(i);
					RateDescEntity data;
					data = gson.fromJson(String.valueOf(rateValue), RateDescEntity.class);
					rateDescEntity.add(data);
				}
				// Only this branch records the rate type, and the rate fragment reads it.
				rateType = content.optString("loanRateType");
				if (rateDescEntity.size() == 1) {
					findViewById(R.id.single_rate_show).setVisibility(View.VISIBLE);
					String value;
					if ("1".equals(content.optString("loanRateType"))) {
						value = rateDescEntity.get(0).getRate() + "‰";
					} else {
						value = rateDescEntity.get(0).getRate() + "%";
					}
					if (value.contains(".")) {
						SpannableStringBuilder data = DensityUtils.setTextStyle(LoanDetailActivity.this, value, 15, 13);
						rate.setText(data);
					} else {
						rate.setText(value);
						rate.setTextSize(15);
					}

				} else if (rateDescEntity.size() > 1) {
					// Scans all entries, comparing them as doubles, for the smallest and largest
					// rate strings. Every rate must be numeric. For example, "4.5", "6" and "5"
					// give a min of "4.5" and a max of "6".
					String minValue = rateDescEntity.get(0).getRate();
					String maxValue = rateDescEntity.get(0).getRate();
					for (int i = 0; i < rateDescEntity.size(); i++) {
						if (Double.parseDouble(minValue) >= Double.parseDouble(rateDescEntity.get(i).getRate())) {
							minValue = rateDescEntity.get(i).getRate();
						}
						if (Double.parseDouble(maxValue) <= Double.parseDouble(rateDescEntity.get(i).getRate())) {
							maxValue = rateDescEntity.get(i).getRate();
						}
					}
					// Compared as floats, so entries such as "5" and "5.0" count as equal, and
					// only the max string is shown.
					if (Float.parseFloat(minValue) == Float.parseFloat(maxValue)) {
						findViewById(R.id.single_rate_show).setVisibility(View.VISIBLE);
						String value;
						if ("1".equals(content.optString("loanRateType"))) {
							value = maxValue + "‰";
						} else {
							value = maxValue + "%";
						}
						if (value.contains(".")) {
							SpannableStringBuilder data = DensityUtils.setTextStyle(LoanDetailActivity.this, value, 15, 13);
							rate.setText(data);
						} else {
							rate.setText(value);
							rate.setTextSize(15);
						}
					} else {
						if (Float.parseFloat(minValue) > Float.parseFloat(maxValue)) {
							String aa = minValue;
							minValue = maxValue;
							maxValue = aa;
						}
						if ("1".equals(content.optString("loanRateType"))) {
							minValue = minValue + "‰";
							maxValue = maxValue + "‰";
						} else {
							minValue = minValue + "%";
							maxValue = maxValue + "%";
						}
						SpannableStringBuilder resultValue;
						if (minValue.contains(".")) {
							SpannableStringBuilder data = DensityUtils.setTextStyle(LoanDetailActivity.this, minValue, 15, 13);
							resultValue = data;
						} else {
							resultValue = SpannableStringBuilder.valueOf(minValue);
							rate.setTextSize(15);
						}
						// The range is shown on three lines: with percent rates of "4.5" and "6",
						// the result is "4.5%", "~", "6%".
						SpannableStringBuilder data = DensityUtils.setTextStyle(LoanDetailActivity.this, "\n~\n", 10, 10);
						resultValue.append(data);
						if (maxValue.contains(".")) {
							SpannableStringBuilder data2 = DensityUtils.setTextStyle(LoanDetailActivity.this, maxValue, 15, 13);
							resultValue.append(data2);
						} else {
							// AbsoluteSizeSpan takes pixels, so 15dp is converted first; this
							// makes a max value without a dot match the size used for the min.
							int a = DensityUtils.dp2px(LoanDetailActivity.this, 15);
							SpannableStringBuilder sb = new SpannableStringBuilder(maxValue);
							AbsoluteSizeSpan b = new AbsoluteSizeSpan(a);
							sb.setSpan(b, 0, maxValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							resultValue.append(sb);
							rate.setTextSize(15);
						}
						rate.setText(resultValue);
					}
				} else {// ==0
					// An empty "rateDescribe" array leaves the rate blank.
					rate.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Binds the fragments built by setupTab to the pager. The offscreen limit of 3 covers both
	 * possible pages, so neither page is destroyed when the user swipes.
	 */
	private void setupViewPager() {
		mViewPager = (CustomViewPager) findViewById(R.id.product_detail_viewpager);

		mViewPageAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragList);

		mViewPager.setAdapter(mViewPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the header in step with a swipe. The header listener ignores a tab that is
				// already selected, so this click does not send the pager back again.
				mTabs.getChildAt(position).performClick();
				if (position == 0) {
					((ProductionViewpagerFragment) mFragList.get(0)).setText(mloanListEntity.getBusinessDescribe());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/**
	 * Shows a second, rate-list tab only when "rateListOn" is "1" and "isSingleRate" is not "1";
	 * otherwise tab 1 is hidden and only the description page exists. This must run after
	 * showRate, because the rate fragment takes rateDescEntity and rateType.
	 */
	private void setupTab(String isSingleRate,JSONObject data){
		mTabs = (ViewGroup) findViewById(R.id.header_bar);
		((RadioButton) mTabs.getChildAt(0)).setChecked(true);
		int count = 0;
		if ("1".equals(data.optString("rateListOn"))) {
			if ("1".equals(isSingleRate)) {
				count = 1;
				mTabs.getChildAt(1).setVisibility(View.GONE);
			} else {
				count = 2;
				mTabs.getChildAt(1).setVisibility(View.VISIBLE);
			}
		}else {
			count = 1;
			mTabs.getChildAt(1).setVisibility(View.GONE);
		}
		
		mFragList = new ArrayList<Fragment>();

		for (int i = 0; i < count; i++) {
			View each = mTabs.getChildAt(i);
			if (i == 0) {
				each.setSelected(true);
				// Tab 1 gets a click listener only when its page exists, so a hidden tab has no
				// listener.
				each.setOnClickListener(onClickHeader());
				ProductionViewpagerFragment frag = new ProductionViewpagerFragment();
				frag.setType(i);
				Bundle args = new Bundle();
				args.putInt("demand", i);
				frag.setArguments(args);
				mFragList.add(frag);
			} else {
				each.setOnClickListener(onClickHeader());
				ProductionRateViewPagerFragment frag = new ProductionRateViewPagerFragment();
				frag.setData(rateDescEntity, rateType);
				Bundle args = new Bundle();
				frag.setArguments(args);
				mFragList.add(frag);
			}

		}
	}

	/**
	 * Finds the clicked tab by comparing view ids, so each tab needs a distinct id. It marks only
	 * that tab as selected and moves the pager to the same index.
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

	/**
	 * Pushes the business description into the first fragment; it is also sent again each time
	 * page 0 is selected.
	 */
	private void setViewpagerOne() {
		((ProductionViewpagerFragment) mFragList.get(0)).setText(mloanListEntity.getBusinessDescribe());
	}

	/**
	 * Must run after mloanListEntity is set. For example, the money range shows as min-max, such
	 * as "1000-50000", and the term shows the same way.
	 */
	private void initViewAndEvent() {
		immediateApplication = (LinearLayout) findViewById(R.id.immediate_application);
		title = (TextView) findViewById(R.id.title_loan);
		rate = (TextView) findViewById(R.id.rate_loan);
		money = (TextView) findViewById(R.id.money_loan);
		term = (TextView) findViewById(R.id.term_loan);
		// This listener is set only once the detail has loaded, so getLoanAccount always sees the
		// product fields filled in.
		immediateApplication.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLoanAccount();

			}
		});

		title.setText("" + mloanListEntity.getLoanTitle());
		money.setText(mloanListEntity.getLoanMoneyMin() + "-" + mloanListEntity.getLoanMoneyMax());
		term.setText(mloanListEntity.getLoanTermMin() + "-" + mloanListEntity.getLoanTermMax());
		businessDescribe = (TextView) findViewById(R.id.business_describe);
		businessDescribe.setText(mloanListEntity.getBusinessDescribe());
	}

	/**
	 * Built once in onCreate; shown by the share icon and closed after a choice or when a result
	 * comes back.
	 */
	private AlertDialog mSnsDialog;
	/**
	 * The order must match R.array.sns index by index, since createShareContent pairs icon i with
	 * description i.
	 */
	private static final int[] SNS_ICONS = { R.drawable.sns_weixin_icon, R.drawable.sns_weixin_timeline_icon, R.drawable.sns_qqfriends_icon };

	/**
	 * Does nothing unless MainApplication.checkLoginAndName() returns true. Otherwise it asks the
	 * server whether an order for this product is already in process, and
	 * handleLoanCreditDataResponse routes on the answer.
	 */
	public void getLoanAccount() {
		if (MainApplication.checkLoginAndName()) {
			String urlG = getString(R.string.base_url) + getString(R.string.url_has_loan_order_in_process);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("productId", productId);
			RequestManager.ExtendListener extListener = handleLoanCreditDataResponse();

			DataRequest applicationRequest = new DataRequest(Request.Method.POST, urlG, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), true);

			RequestManager.addRequest(applicationRequest, TAG, true, true);
		}
	}

	/**
	 * When success is true, routes on "process". "1" only shows a toast saying an application is
	 * still pending. "2" opens the apply screen for a result, passing the product limits and
	 * rates. "3" opens the credit dialog, and "0" shows a toast first and then opens the same
	 * dialog. Any other value does nothing. When success is false, it opens the customer credit
	 * screen for a result, with a CreditLoanBean serialized to JSON and a submit flag of "1".
	 */
	private RequestManager.ExtendListener handleLoanCreditDataResponse() {
		return new RequestManager.ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) throws JSONException {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					if (jObj.optBoolean("success", false)) {
						if ("1".equals(jObj.optString("process"))) {
							ToastUtils.showShortToast("您有未完成的申请，请耐心等待完成后再次申请");
						} else if ("2".equals(jObj.optString("process"))) {
							Intent intent = new Intent(LoanDetailActivity.this, LoanMoneyApplyActivity.class);
							intent.putExtra("maxMoney", maxMoney);
							intent.putExtra("maxMonth", maxTime);
							intent.putExtra("minMoney", minMoney);
							intent.putExtra("minMonth", minTime);
							intent.putExtra("rate", rateValueData);
							intent.putExtra("productId", productId);
							intent.putExtra("productName", productName);
							intent.putExtra("productTypeId", productTypeId);
							intent.putExtra("creditType", getIntent().getStringExtra("creditType"));
							intent.putExtra("productTypeName", productTypeName);
							intent.putExtra("rateDescEntity", rateDescEntity);
							intent.putExtra("rateType", rateType);
							intent.putExtra("imgs", getIntent().getStringExtra("imgs"));
							startActivityForResult(intent, APPLY);
						} else if ("3".equals(jObj.optString("process"))) {
							Intent intent = new Intent(LoanDetailActivity.this, CreateLoanDialogActivity.class);
							intent.putExtra("creditCheckType", getIntent().getStringExtra("creditType"));
							startActivity(intent);
						} else if ("0".equals(jObj.optString("process"))) {
							ToastUtils.showShortToast("您未授信，请先提交授信");
							Intent intent = new Intent(LoanDetailActivity.this, CreateLoanDialogActivity.class);
							intent.putExtra("creditCheckType", getIntent().getStringExtra("creditType"));
							startActivity(intent);
						}
					} else {
						ToastUtils.showShortToast("您的可带额度不足，请先提交授信");
						Intent intent = new Intent(LoanDetailActivity.this, CustomerLoanActivity.class);
						CreditLoanBean creditLoanBean = new CreditLoanBean();
						creditLoanBean.setProductId(productId);
						creditLoanBean.setProductName(productName);
						creditLoanBean.setProductTypeId(productTypeId);
						creditLoanBean.setProductTypeName(productTypeName);
						creditLoanBean.setSubmitFlag("1");
						intent.putExtra("productId", productId);
						intent.putExtra("creditType", getIntent().getStringExtra("creditType"));
						intent.putExtra("isFrist", "1");
						intent.putExtra("imgs", getIntent().getStringExtra("imgs"));
						intent.putExtra("data", new Gson().toJson(creditLoanBean));
						intent.putExtra("type", "0");
						startActivityForResult(intent, APPLY);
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

	/**
	 * The phone button is made invisible but still gets a listener, which opens the hotline dialog
	 * with the R.string.custom_tel number.
	 */
	private void initTakePhone() {
		findViewById(R.id.tel_dialog).setVisibility(View.INVISIBLE);
		findViewById(R.id.tel_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.phoneDialog(LoanDetailActivity.this, "若有疑问，可咨询客户热线", LoanDetailActivity.this.getResources().getString(R.string.custom_tel), "取消", "拨打");
			}
		});
	}

	/**
	 * The dialog is built ahead of time, so tapping share only has to show it.
	 */
	private void initShareSdk() {
		findViewById(R.id.share).setVisibility(View.VISIBLE);
		buildSnsDialog();
		setShareListern();
	}

	// 创建分享对话框
	private void buildSnsDialog() {
		View shareContent = createShareContent();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(shareContent);
		mSnsDialog = builder.create();
		mSnsDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Builds a grid of share targets from SNS_ICONS and R.array.sns. Taps are matched by icon
	 * resource, not by position, so the icons and descriptions must be reordered together. The
	 * shared link adds MainApplication.productId as its id, not this screen's productId field.
	 */
	private View createShareContent() {
		// 读取分享内容配置数据
		View v = LayoutInflater.from(this).inflate(R.layout.share_grid, null);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		String[] snsDesc = getResources().getStringArray(R.array.sns);
		for (int i = 0; i < SNS_ICONS.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", SNS_ICONS[i]);
			map.put("desc", snsDesc[i]);
			items.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.share_grid_item, new String[] { "img", "desc" }, new int[] { R.id.sns_img, R.id.sns_desc });
		GridView gridView = (GridView) v.findViewById(R.id.share_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mloanListEntity == null) {
					return;
				}
				int iconId = SNS_ICONS[position];
				switch (iconId) {
				// The timeline icon passes true to sendWXRequest and the plain WeChat icon passes
				// false; otherwise the two calls are the same.
				case R.drawable.sns_weixin_timeline_icon:
					ShareUtils.sendWXRequest(LoanDetailActivity.this, true, getString(R.string.base_url) + getString(R.string.url_share_loan) + "?id=" + MainApplication.productId, mloanListEntity.getLoanTitle(),
							mloanListEntity.getBusinessDescribe());
					mSnsDialog.dismiss();
					break;
				case R.drawable.sns_weixin_icon:
					ShareUtils.sendWXRequest(LoanDetailActivity.this, false, getString(R.string.base_url) + getString(R.string.url_share_loan) + "?id=" + MainApplication.productId, mloanListEntity.getLoanTitle(),
							mloanListEntity.getBusinessDescribe());
					mSnsDialog.dismiss();
					break;
				case R.drawable.sns_qqfriends_icon:
					ShareUtils.shareToQQ(LoanDetailActivity.this, mloanListEntity.getLoanTitle(), mloanListEntity.getBusinessDescribe(), getString(R.string.base_url) + getString(R.string.url_share_loan) + "?id=" + MainApplication.productId);
					mSnsDialog.dismiss();
					break;
				default:
					break;
				}
			}

		});
		return v;
	}

	private void setShareListern() {
		ImageView share = (ImageView) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSnsDialog.show();
			}
		});
	}

	/**
	 * The order is needed: initToastLine finds refreshRemind before initEventAndData writes to it,
	 * and initEventAndData creates showAnimation before startShowAnimation starts it.
	 */
	private void showToastLine(String data) {
		initToastLine();
		initEventAndData(data);
		startShowAnimation();
	}

	private void initToastLine() {
		refreshLine = (LinearLayout) findViewById(R.id.refresh_line);
		refreshRemind = (TextView) findViewById(R.id.refresh_remind);
	}

	private void initEventAndData(String data) {
		refreshRemind.setText(data);
		// hideAnimation exists only after this method has run, and only the close button uses it.
		findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshLine.clearAnimation();
				refreshLine.setAnimation(hideAnimation);
				hideAnimation.startNow();
			}
		});
		// Fades the notice in from transparent to opaque over 500 ms.
		showAnimation = new AlphaAnimation((float) 0.0, 1);
		showAnimation.setDuration(500);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// Fades out over 300 ms, and when it ends hides both the notice and the empty_view that
		// startShowAnimation made visible.
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setDuration(300);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				refreshLine.setVisibility(View.GONE);
				findViewById(R.id.empty_view).setVisibility(View.GONE);
			}
		});
	}

	private void startShowAnimation() {
		findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
		refreshLine.setVisibility(View.VISIBLE);
		refreshLine.setAnimation(showAnimation);
		showAnimation.startNow();
	}

	@Override
	protected void onResume() {
		// Registers this screen again as MainApplication.currActivity after returning, since a
		// screen opened from here may have replaced it.
		MainApplication.currActivity = this;
		super.onResume();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the share dialog first, so it is not left open over a screen that may finish
		// below.
		if (mSnsDialog != null && mSnsDialog.isShowing()) {
			mSnsDialog.dismiss();
		}
		// The three checks can fire at most one at a time, because their request and result code
		// pairs differ.
		if (requestCode == LOGIN && resultCode == Activity.RESULT_OK) {
			setResult(11);
			finish();
		}
		if (requestCode == APPLY && resultCode == APPLY) {
			finish();
		}
		// For example, when the apply screen returns 11, this screen returns 12 to its own caller
		// and closes; a return of 10 closes it without setting a result.
		if (requestCode == APPLY && resultCode == (APPLY + 1)) {
			setResult(12);
			finish();
		}
	}
}
