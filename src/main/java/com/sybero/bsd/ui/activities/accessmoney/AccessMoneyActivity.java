/*
 * Shows a screen of deposit products and lists entries for the current selection. On create,
 * getData posts a product request, and getOnlineData fills three lists from its response:
 * products, currencies and deposit types. It then rebuilds the header spinner, currency spinner
 * and type tabs from them. The selections are turned by addData into parameters for paged POST
 * requests, whose JSON pages fill the recycler adapter. The processing flag keeps list requests
 * from overlapping, and pendingRefresh queues one more refresh that finishDataLoad fires when the
 * running request ends. Five static strings keep the chosen product's details and go through saved
 * instance state.
 */
package com.sybero.bsd.ui.activities.accessmoney;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.widget.ExpendRecyclerView;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.adapters.AccessMoneyDataAdapter;
import com.sybero.bsd.widget.adapters.SpinnerAdapter;
import com.sybero.bsd.widget.adapters.SpinnerSimpleAdapter;
import com.sybero.bsd.widget.model.AccessDataModel;
import com.sybero.bsd.widget.model.AccessUsingModel;
import com.sybero.bsd.widget.model.BannerEntities;
import com.sybero.bsd.widget.view.ChooseTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the back, user logo,
 * get-money and three sub-type views wired in onCreate and initView.
 */
public class AccessMoneyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
	/** LOG TAG */
	public static final String TAG = LogUtils.makeLogTag(AccessMoneyActivity.class);
	/**
	 * Given to the banner carousel; it draws each URL with ImageLoader stretched to fill the view,
	 * and banner clicks do nothing.
	 */
	private ImageCycleViewListener mAdCycleViewListener;
	private SwipeRefreshLayout mSwipeContainer;
	/**
	 * Filled only in initData; entries are appended, so the list grows on each call.
	 */
	private ArrayList<BannerEntities> infoList = new ArrayList<>();
	private String[] imageUrls = {"drawable://2130837754","drawable://2130837755","drawable://2130837756",
			"drawable://2130837753"};
	/**
	 * True from the moment a list page request is queued until finishDataLoad runs. While it is
	 * set, onRefresh and onLoadingMore refuse to start another request.
	 */
	private boolean processing;
	/**
	 * Set by tab and sub-type clicks made while a request is running. finishDataLoad then reruns
	 * onRefresh once, so several clicks collapse into a single rerun.
	 */
	private boolean pendingRefresh;
	//最上部布局
	private TextView chuxu,duigong,feiyin;
	private ImageView back;
	//选择本币or是美元欧元等->中间显示内容选择
	private LinearLayout ll_choose_number,ll_show_choose_out;
	//选中本币后的布局->选择种类 活期存款 定期存款等
	private LinearLayout chinaLine;
	//外币布局 ->显示spinner控件
	private Spinner showChooseIn;
	//服务模块
	private ExpendRecyclerView recyclerView;

	private HomeLinelayout homeLinelayout;
	private ImageView iv_get_money;
	//所有显示内容
	private List<AccessUsingModel> accessModelLists;
	private List<AccessDataModel> typeList;//存款方式
	private List<AccessDataModel> currencyList;//外币类型

	/**
	 * Default labels until a product response replaces them. On a network error the disabled
	 * spinner is rebuilt from whatever this holds at that moment.
	 */
	private String[] businessTypeData ={"人民币存款","外汇存款","协议存款"};
	/**
	 * Replaced by the descriptions from typeList. Its length decides the tab width in initTitle.
	 */
	private String[] rmbData={"活期存款","定期存款","定活两便","协定存款","通知存款","定制存款"};
	private String[] chooseCurrency ={"美元","欧元","日元","港币","英镑","瑞士法郎","加拿大元","澳大利亚元",
		"韩元","新加坡元","新西兰元","马来西亚林吉特","请选择外汇品种"};
	/**
	 * Index of the selected tab in ll_choose_number, and also the index into typeList used by
	 * addData. initTitle resets it to 0, matching setupTab, which selects child 0.
	 */
	private int checked = 0;
	private AccessMoneyDataAdapter accessMoneyDataAdapter;
	//define spinner ll top 标题
	private Spinner businessType;
	private AppBarLayout mAppBarLayout;
	//必选参数
	public static String websiteString,serviceAmountString,serviceObjects,businessDetail,productName;
	/**
	 * Writing the static selection strings into the bundle lets onCreate put them back when the
	 * activity is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("websiteString",  websiteString);
		outState.putString("serviceAmountString",  serviceAmountString);
		outState.putString("serviceObjects",  serviceObjects);
		outState.putString("businessDetail",  businessDetail);
		outState.putString("productName",  productName);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before any view is built, so later code sees the saved selection.
		if(savedInstanceState != null) {//横竖切换返回布局文件后恢复数据
			websiteString = savedInstanceState.getString("websiteString");
			serviceAmountString = savedInstanceState.getString("serviceAmountString");
			serviceObjects = savedInstanceState.getString("serviceObjects");
			businessDetail = savedInstanceState.getString("businessDetail");
			productName = savedInstanceState.getString("productName");
		}
		setContentView(R.layout.activity_access_money);
		findViewById(R.id.iv_get_money).setOnClickListener(this);
		findViewById(R.id.user_logo).setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// getData only queues the product request. The spinners and tabs are built later, when
		// getOnlineData receives the response.
		getData();
		initView();
		setupSwipeContainer();
		initData();
	}
	/**
	 * Must run after getOnlineData has replaced rmbData and chooseCurrency, because it builds tabs
	 * and spinners from those arrays.
	 */
	private void initTitle() {
		//外币显示
		ll_show_choose_out = (LinearLayout) findViewById(R.id.ll_show_choose_out);
		//人民币显示
		ll_choose_number = (LinearLayout) findViewById(R.id.ll_choose_number);
		//按种类数量计算每个选项的宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// Up to three types share the screen width equally. With more, each tab is a quarter of
		// the width plus 10dp; for example, 1080px and six types give 270px plus 10dp per tab,
		// which is wider than the screen in total.
		if (rmbData.length == 1) {
			width = width / 1;
		} else if (rmbData.length == 2) {
			width = width / 2;
		} else if (rmbData.length == 3) {
			width = width / 3;
		} else {
			width = width / 4 + DensityUtils.dp2px(this, 10);
		}
		// Clears the old tabs so that a second product response does not stack new tabs onto the
		// previous ones.
		ll_choose_number.removeAllViews();
		checked = 0;
		for (int i = 0; i < rmbData.length; i++) {
			ll_choose_number.addView(new ChooseTextView(this, rmbData[i],width));
		}
		//外汇品种
		showChooseIn = (Spinner) findViewById(R.id.show_choose_in);
		SpinnerSimpleAdapter spinnerShowChooseSimpleAdapter = new SpinnerSimpleAdapter(this, chooseCurrency, false);
		spinnerShowChooseSimpleAdapter.setbgClor(Color.parseColor("#fee9b3"));
		// Setting the adapter makes Android report the initial selection, so this listener
		// triggers a refresh once the spinner is laid out.
		showChooseIn.setAdapter(spinnerShowChooseSimpleAdapter);
		showChooseIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (ll_show_choose_out.isShown()) {
				}
				// Refreshes on every selection, even while the currency panel is hidden. No
				// pendingRefresh is set here, so a selection made during a running request is
				// dropped by onRefresh.
				onRefresh();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//头部选择定期或者活期
		businessType = (Spinner) findViewById(R.id.business_type);
		businessType.setEnabled(true);
		SpinnerAdapter spinnerSimpleAdapter = new SpinnerAdapter(this, businessTypeData, false);
		spinnerSimpleAdapter.setbgClor(Color.parseColor("#fee9b3"));
		businessType.setAdapter(spinnerSimpleAdapter);
		businessType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// changeFrameContent updates the panels and refreshes first. The statics are then
				// copied from accessModelLists at the same position, which lines up because
				// businessTypeData was built from that sorted list in the same order.
				changeFrameContent(position);
				websiteString = accessModelLists.get(position).getWebsite();
				serviceAmountString = ""+accessModelLists.get(position).getServiceAmount();
				serviceObjects = accessModelLists.get(position).getServiceObjects();
				businessDetail = accessModelLists.get(position).getBusinessDetail();
				productName = accessModelLists.get(position).getProductName();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	/**
	 * Picks the panels by the selected label text, not by position. The labels are product names
	 * from the response, so only a name equal to one of these case strings shows a matching panel;
	 * any other name hides all three.
	 */
	private void changeFrameContent(int position){
		switch (businessType.getSelectedItem().toString()) {
			case "人民币存款":
				ll_choose_number.setVisibility(View.VISIBLE);
				ll_show_choose_out.setVisibility(View.GONE);
				chinaLine.setVisibility(View.VISIBLE);
				break;
			case "外币存款":
				ll_choose_number.setVisibility(View.GONE);
				ll_show_choose_out.setVisibility(View.VISIBLE);
				chinaLine.setVisibility(View.GONE);
				break;
			case "协议存款":
				ll_choose_number.setVisibility(View.GONE);
				ll_show_choose_out.setVisibility(View.GONE);
				chinaLine.setVisibility(View.GONE);
				break;
			case "":
			default:
				ll_choose_number.setVisibility(View.GONE);
				ll_show_choose_out.setVisibility(View.GONE);
				chinaLine.setVisibility(View.GONE);
				break;
		}
		// Refreshes whichever branch was taken, so the list follows the new product.
		onRefresh();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.user_logo:
				startActivity(new Intent(this, UserCenterActivity.class));
				break;
			case R.id.chuxu:
				duigong.setSelected(false);
				feiyin.setSelected(false);
				// Clicking the sub-type that is already selected does nothing; the other two are
				// deselected in either case.
				if (!chuxu.isSelected()) {
					chuxu.setSelected(true);
					changeTitleBottomMenu(1);
					// onRefresh returns early while a request runs, so the flag makes
					// finishDataLoad repeat the refresh with the new sub-type.
					if (processing) pendingRefresh = true;
					onRefresh();
				}
				break;
			case R.id.duigong:
				chuxu.setSelected(false);
				feiyin.setSelected(false);
				if (!duigong.isSelected()) {
					duigong.setSelected(true);
					changeTitleBottomMenu(2);
					if (processing) pendingRefresh = true;
					onRefresh();
				}
				break;
			case R.id.feiyin:
				chuxu.setSelected(false);
				duigong.setSelected(false);
				if (!feiyin.isSelected()) {
					feiyin.setSelected(true);
					changeTitleBottomMenu(3);
					if (processing) pendingRefresh = true;
					onRefresh();
				}
				break;
			case R.id.iv_get_money:
				// Null lists mean the product response has not arrived, and empty lists mean it
				// was rejected; both cases stop here with a data error toast.
				if(accessModelLists != null && currencyList != null && typeList != null) {
					if(accessModelLists.size() == 0 || currencyList.size() == 0 || typeList.size() == 0){
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
						return;
					}
				} else {
					CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
					return;
				}
				if(MainApplication.checkLoginAndName()) {
					Intent intent = new Intent(this,AccessGetMoneyActivity.class);
					// The business spinner's selected item id is used both as contentId and as the
					// index into accessModelLists.
					intent.putExtra("contentId",(int)businessType.getSelectedItemId());
					// The list built in getOnlineData is an ArrayList, which is what makes this
					// Serializable cast hold.
					intent.putExtra("data", (Serializable) currencyList);
					intent.putExtra("website", accessModelLists.get((int)businessType.getSelectedItemId()).getWebsite());
					intent.putExtra("productId", accessModelLists.get((int)businessType.getSelectedItemId()).getProductId());
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Resets all three views to dark text on a transparent background, then highlights the one for
	 * position 1 to 3. Any other value leaves all three plain.
	 */
	public void changeTitleBottomMenu(int position) {
		chuxu.setTextColor(Color.parseColor("#121212"));
		chuxu.setBackgroundColor(Color.parseColor("#00000000"));
		duigong.setTextColor(Color.parseColor("#121212"));
		duigong.setBackgroundColor(Color.parseColor("#00000000"));
		feiyin.setTextColor(Color.parseColor("#121212"));
		feiyin.setBackgroundColor(Color.parseColor("#00000000"));
		switch (position) {
			case 1:
				chuxu.setTextColor(Color.WHITE);
				chuxu.setBackgroundResource(R.drawable.fac_select_text_bg);
				break;
			case 2:
				duigong.setTextColor(Color.WHITE);
				duigong.setBackgroundResource(R.drawable.fac_select_text_bg);
				break;
			case 3:
				feiyin.setTextColor(Color.WHITE);
				feiyin.setBackgroundResource(R.drawable.fac_select_text_bg);
				break;
		}
	}

	//为各存款种类选项设置点击事件和序号
	private void setupTab() {

		// Runs after initTitle. It marks child 0 as selected to match checked = 0, and stores each
		// index as a boxed Integer tag that onClickHeader reads back.
		int count = ll_choose_number.getChildCount();
		for (int i = 0; i < count; i++) {
			View each = ll_choose_number.getChildAt(i);
			if (i == 0)
				each.setSelected(true);
			each.setOnClickListener(onClickHeader());
			each.setTag(Integer.valueOf(i));
		}
	}
	/**
	 * Builds a new listener for each tab. Clicking the already selected tab does nothing.
	 */
	private View.OnClickListener onClickHeader() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					int count = ll_choose_number.getChildCount();
					checked = (Integer) v.getTag();
					for (int i = 0; i < count; i++) {
						View tab = ll_choose_number.getChildAt(i);
						// Tags are compared by reference. This matches only the clicked view's own
						// tab, because each tag is the Integer.valueOf object set in setupTab, and
						// small values are cached.
						if (v.getTag() == tab.getTag()) {
							tab.setSelected(true);
						} else
							tab.setSelected(false);
					}
					// Same queuing as the sub-type clicks: a click during a running request
					// triggers a refresh once the request finishes.
					if (processing) pendingRefresh = true;
					onRefresh();
				}
			}

		};
	}

	//初始化资讯列表
	private void setupSwipeContainer() {
		// Load-more events request the next page through onLoadingMore; the recycler's action
		// callback fetches the product lists again.
		accessMoneyDataAdapter = new AccessMoneyDataAdapter();
		recyclerView = (ExpendRecyclerView) findViewById(R.id.expend_rec);
		recyclerView.setAdapter(accessMoneyDataAdapter);
		recyclerView
				.setOnScrollListener(new ExpendRecyclerView.OnScrollListener() {
					@Override
					public void onLoadMore(){
						onLoadingMore();
					}
				});

		recyclerView.setDoAction(new ExpendRecyclerView.DoAction() {
			@Override
			public void doAction() {
				getData();
			}
		});

	}
	//初始化其他试图
	private void initView() {
		homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
		mAdCycleViewListener = new ImageCycleViewListener() {
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			}
			@Override
			public void onImageClick(BannerEntities info, int postion, View imageView) {
			}
		};
		mSwipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mSwipeContainer.setOnRefreshListener(this);
		mSwipeContainer.setColorSchemeResources(R.color.refresh_progress_1,
				R.color.refresh_progress_2, R.color.refresh_progress_3);
		mSwipeContainer.setDistanceToTriggerSync(200);// 转圈出现的距离，当手指滑动被触发
		// Posting defers the first refresh until onCreate has returned. If the product lists are
		// still null by then, onRefresh calls getData again instead of sending a list request.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
		/* Nested scroll control */
		mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		// Pull-to-refresh is enabled only when verticalOffset is 0 or more, that is, when the app
		// bar is fully expanded. This stops a swipe from refreshing while the bar is partly
		// collapsed.
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
				}

				// AppBarLayout is fully expend and enable synchronization
				if(verticalOffset >= 0) {
					mSwipeContainer.setEnabled(true);
				}else {
					// Lock swipe container refresh function with nested scroll
					mSwipeContainer.setEnabled(false);
				}
			}
		});

		chinaLine = (LinearLayout) findViewById(R.id.china_line);
		chuxu = (TextView) findViewById(R.id.chuxu);
		duigong = (TextView) findViewById(R.id.duigong);
		feiyin = (TextView) findViewById(R.id.feiyin);
		chuxu.setOnClickListener(this);
		// chuxu starts selected, so the first request for the first product sends its subType.
		chuxu.setSelected(true);
		duigong.setOnClickListener(this);
		feiyin.setOnClickListener(this);
	}
	//初始化轮播图数据
	private void initData() {
		// The stored preference is split on commas, and each URL gets its index as content; for
		// example, "a,b" gives two banners with content "0" and "1". An empty preference yields
		// one local drawable banner.
		if (PreferenceUtil.getString("depositUrls", "").length() > 0) {
			String[] urlS = PreferenceUtil.getString("depositUrls", "").split("[,]");
			for (int i = 0; i < urlS.length; i++) {
				BannerEntities info = new BannerEntities();
				info.setUrl(urlS[i]);
				info.setContent(""+i);//点击的界面
				infoList.add(info);
			}
		}else {
			BannerEntities info = new BannerEntities();
			info.setUrl("drawable://2130837692");
			info.setContent(0+"");
			infoList.add(info);
		}
		homeLinelayout.setImageResources(infoList,mAdCycleViewListener);
	}

	@Override
	public void onResume() {
		// Registers this as the current activity. The carousel runs between onResume and onPause,
		// and is stopped again in onDestroy.
		MainApplication.currActivity = this;
		homeLinelayout.startImageCycle();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		homeLinelayout.pushImageCycle();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		homeLinelayout.pushImageCycle();
	}


	/**
	 * When clear is true, the page replaces the adapter's data and resets its page counter (the
	 * refresh case). When false, the page is appended (the load-more case).
	 */
	private RequestManager.ExtendListener handleResponse(final boolean clear) {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
					finishDataLoad();
				}else {
					try {
						if (jObj.optBoolean("success", false)) {
							JSONArray jArray = jObj.getJSONArray("data");
							if (clear) {
								accessMoneyDataAdapter.setData(jArray);
								accessMoneyDataAdapter.resetAndGetPageNo();
							} else {
								accessMoneyDataAdapter.addData(jArray);
							}
							finishDataLoad();
							recyclerView.notifyDataSetChanged(true);
						}else {
							// A success-false reply that is exactly "{}" is handled quietly: a
							// first page shows a data error, and a later page only re-notifies the
							// adapter.
							if (jObj.toString().equals("{}")) {
								if (clear) {
									CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
								} else {
									accessMoneyDataAdapter.notifyDataSetChanged();
								}
								finishDataLoad();
								return true;
							}
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
						}
					} catch (JSONException e) {
						LogUtils.LOGE(TAG, "", e);
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
					}
					finishDataLoad();
				}
				return true;
			}
			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				// An array reply or a failed request still ends the load, so processing is cleared
				// and any queued refresh runs.
				finishDataLoad();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				finishDataLoad();
				return false;
			}
		};
	}
	/**
	 * Shows the spinner before checking anything. Missing lists trigger a product fetch, and empty
	 * lists show a toast. Otherwise it requests page 1, which replaces the list.
	 */
	@Override
	public void onRefresh() {
		mSwipeContainer.setRefreshing(true);
		if (processing) {
			LogUtils.LOGE(TAG, "Still processing, return...");
			mSwipeContainer.setRefreshing(false);
		} else if(mSwipeContainer == null){
			LogUtils.LOGE(TAG, "swipe container hasn't inflate yet.");
			mSwipeContainer.setRefreshing(false);
		}else if(accessModelLists==null
				||currencyList==null
				||typeList==null) {
			mSwipeContainer.setRefreshing(false);
			getData();
		}else if(accessModelLists.size()==0
				||currencyList.size()==0
				||typeList.size()==0) {
			CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
			mSwipeContainer.setRefreshing(false);
		}else{
			String url = getString(R.string.base_url) + getString(R.string.url_deporate);
			Map<String, String> params = new HashMap<>();
			addData(params);
			params.put("pageSize", String.valueOf(10));
			params.put("pageNo", "1");
			// Set before the request is queued, so clicks made while it is in flight only queue a
			// rerun.
			processing = true;
			RequestManager.ExtendListener extListener = handleResponse(true);
			RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
					params, RequestManager.getJsonResponseHandler(
					extListener, CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(this,
							extListener), false), TAG);
		}
	}
	/**
	 * Uses the business spinner's item id as the product index into the sorted accessModelLists.
	 * Id 0 adds the deposit type at checked and the selected sub-type, and id 1 adds the currency
	 * at the currency spinner's id. Id 2 adds only productId, and any other id adds nothing.
	 */
	private void addData(Map<String, String> params){
		//数组下标需要注意
		switch ((int)businessType.getSelectedItemId()) {
			case 0:
				//人民币存款
				params.put("productId", accessModelLists.get(0).getId());
				params.put("type",typeList.get(checked).getValue());
				// Only one of the three views is selected at a time after the onClick handling, so
				// at most one subType is put.
				if (chuxu.isSelected())
				params.put("subType", "储蓄");
				if (duigong.isSelected())
					params.put("subType", "对公");
				if (feiyin.isSelected())
					params.put("subType", "非银");
				break;
			case 1:
				//外币存款
				params.put("productId", accessModelLists.get(1).getId());
				params.put("type",currencyList.get((int) showChooseIn.getSelectedItemId()).getValue());
				break;
			case 2:
				//协议存款
				params.put("productId", accessModelLists.get(2).getId());
				break;
		}
	}
	/**
	 * Clears the spinner and the processing flag, then runs at most one queued refresh. That
	 * refresh may set processing again straight away.
	 */
	private void finishDataLoad() {
		if (mSwipeContainer.isRefreshing()) {
			mSwipeContainer.setRefreshing(false);
		}
		processing = false;
		if (pendingRefresh) {
			pendingRefresh = false;
			onRefresh();
		}
	}

	/**
	 * Load the next page data.
	 */
	private void onLoadingMore() {
		// Skipped silently while a request runs; no rerun is queued for scrolling.
		if (!processing) {

			Map<String, String> params = new HashMap<>();

			String url =  getString(R.string.base_url) + getString(R.string.url_deporate);
			addData(params);
			params.put("pageSize", String.valueOf(10));
			// Asks for the page after the adapter's current one; for example, if the adapter
			// reports 1, page 2 is requested.
			params.put("pageNo", String.valueOf(accessMoneyDataAdapter.getPageNo() + 1));
			processing = true;
			RequestManager.ExtendListener extListener = handleResponse(false);
			RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
					params, RequestManager.getJsonResponseHandler(
					extListener, CommonUtils.ALERT_TYPE.TOAST),
					RequestManager.getDefaultErrorHandler(this,
							extListener), false), TAG);
		}

	}
	//获取存款产品
	public void getData() {
		Map<String, String> params = new HashMap<>();
		String url = getString(R.string.base_url)+getString(R.string.url_depo_get_product);
		RequestManager.ExtendListener extListener = getOnlineData();
		RequestManager.addRequest(new DataRequest(Request.Method.POST, url,
				params, RequestManager.getJsonResponseHandler(
				extListener, CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this,
						extListener), false), TAG);
	}

	/**
	 * Parses the three arrays, rejects the reply if any is empty, then sorts the products and
	 * rebuilds the label arrays before building the views. Setting the spinner adapters in
	 * initTitle then triggers selection callbacks that refresh the list.
	 */
	private RequestManager.ExtendListener getOnlineData(){
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// The tab row and currency panel are shown on any reply, including a null one,
				// before the reply is checked.
				findViewById(R.id.hsv_show).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_show_choose_out).setVisibility(View.VISIBLE);
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
					finishDataLoad();
				}else {
					try {
						if (jObj.optBoolean("success", false)) {

							Gson gson=new Gson();
							List<AccessDataModel> accessDmodel = new ArrayList<AccessDataModel>();
							accessModelLists = new ArrayList<AccessUsingModel>();
							currencyList = new ArrayList<AccessDataModel>();
							typeList = new ArrayList<AccessDataModel>();
							//depoProduct -> accessModelLists
							JsonParser depoProductParser = new JsonParser();  //创建JSON解析器
							// getString gives the field's text, which Gson's JsonParser parses
							// again as an array. A missing field throws JSONException and ends up
							// in the catch below.
							JsonArray depoProductArray = depoProductParser.parse(jObj.getString("depoProduct")).getAsJsonArray();  //创建JsonArray数组，将从服务器端获得的数据装入数组内
							for (JsonElement obj : depoProductArray) {
								AccessUsingModel cse = gson.fromJson(obj, AccessUsingModel.class);
								accessModelLists.add(cse);
							}
							//currencyType -> currencyList
							JsonParser currencyParser = new JsonParser();  //创建JSON解析器
							JsonArray currencyArray = currencyParser.parse(jObj.getString("currencyType")).getAsJsonArray();  //创建JsonArray数组，将从服务器端获得的数据装入数组内
							for (JsonElement obj : currencyArray) {
								AccessDataModel cse = gson.fromJson(obj, AccessDataModel.class);
								currencyList.add(cse);
							}
							//depoType -> typeList
							JsonParser depoTypeParser = new JsonParser();  //创建JSON解析器
							JsonArray depoTypeArray = depoTypeParser.parse(jObj.getString("depoType")).getAsJsonArray();  //创建JsonArray数组，将从服务器端获得的数据装入数组内
							for (JsonElement obj : depoTypeArray) {
								AccessDataModel cse = gson.fromJson(obj, AccessDataModel.class);
								typeList.add(cse);
							}
							// An empty list aborts before any labels change. The lists stay empty,
							// so onRefresh and the get-money button both report a data error.
							if(accessModelLists.size() == 0 || currencyList.size() == 0 || typeList.size() == 0){
								CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
								finishDataLoad();
								return true;
							}
							StepComparator comparator = new StepComparator();
							Collections.sort(accessModelLists,comparator);
							businessTypeData = new String[accessModelLists.size()];
							for (int i = 0; i < accessModelLists.size(); i++) {
								businessTypeData[i] = accessModelLists.get(i).getProductName();
							}
							chooseCurrency = new String[currencyList.size()];
							for (int i = 0; i < currencyList.size(); i++) {
								chooseCurrency[i] = currencyList.get(i).getDesc();
							}
							rmbData = new String[typeList.size()];
							for (int i = 0; i < typeList.size(); i++) {
								rmbData[i] = typeList.get(i).getDesc();
							}
							initTitle();
							setupTab();
						}else {
							// Like the list handler, a bare "{}" reply is dropped without a toast.
							if (jObj.toString().equals("{}")) {
								finishDataLoad();
								return true;
							}
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
							return true;
						}
					} catch (JSONException e) {
						LogUtils.LOGE(TAG, "", e);
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
					}
				}
				return true;
			}
			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				finishDataLoad();
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				finishDataLoad();
				// A NetworkError leaves a disabled business spinner rebuilt from the current
				// labels, hides both panels and tells the recycler there is no data.
				if(error instanceof NetworkError){
				//网络无连接的处理网络数据
					businessType = (Spinner) findViewById(R.id.business_type);
					businessType.setEnabled(false);
					SpinnerAdapter spinnerSimpleAdapter = new SpinnerAdapter(AccessMoneyActivity.this, businessTypeData, false);
					spinnerSimpleAdapter.setbgClor(Color.parseColor("#fee9b3"));
					businessType.setAdapter(spinnerSimpleAdapter);

					findViewById(R.id.hsv_show).setVisibility(View.GONE);
					findViewById(R.id.ll_show_choose_out).setVisibility(View.GONE);
					recyclerView.notifyDataSetChanged(false);
				}
				return false;
			}
		};
	}
	//数组排序
	class StepComparator implements Comparator<AccessUsingModel> {

		@Override
		public int compare(AccessUsingModel o1, AccessUsingModel o2) {
			int a = Integer.valueOf(o1.getDepositType());
			int b = Integer.valueOf(o2.getDepositType());
			// For example, depositTypes "3", "1" and "2" sort to 1, 2, 3.
			return a > b ? 1 : -1;
		}
	}
}
