/*
 * Runs the loan screen: a cycling banner, a row of tab labels, and a ViewPager with one
 * LoanViewpagerFragment per tab. onCreate wires the views, builds the banner from a saved
 * preference, and posts the menu request. handleResponse turns the returned data array into tab
 * TextViews and the parallel menuData and menuName lists. setupTab and setupViewPager then build
 * and attach the fragments. Tab clicks and page swipes are kept in step through onClickHeader,
 * which matches tabs by view id, and the public getters expose the selected page's id, name and
 * index.
 */
package com.sybero.bsd.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.listeners.ImageCycleViewListener;
import com.sybero.bsd.ui.activities.usercenter.AuthenticationActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.fragments.LoanViewpagerFragment;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.DensityUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.PreferenceUtil;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.HomeLinelayout;
import com.sybero.bsd.widget.adapters.FragmentViewStateAdapter;
import com.sybero.bsd.widget.model.BannerEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanActivity extends BaseActivity {
	public static final String TAG = LogUtils.makeLogTag(LoanActivity.class);
	private HomeLinelayout homeLinelayout;
	private TextView company, person;
	private ImageCycleViewListener mAdCycleViewListener;
	private String[] imageUrls = { "drawable://2130837754", "drawable://2130837755", "drawable://2130837756", "drawable://2130837753" };
	private ArrayList<BannerEntities> infoList = new ArrayList<BannerEntities>();
	/**
	 * Id of the tab last handled by onClickHeader; a click on a tab whose id equals it is ignored.
	 */
	private int currentSelectID = 0;
	/**
	 * Request code for every screen started for a result, so all results arrive in
	 * onActivityResult under this one code.
	 */
	private static int LOGIN=10;
    /**
     * Result code that makes onActivityResult reload the menu.
     */
    private static int REFLASH=11;
	private SwipeRefreshLayout loanMainSwipe;
	private ViewGroup mTabs;
	private List<Fragment> mFragList;// fragment集合
	private ViewPager mViewPager;
	private ArrayList<View> viewData = new ArrayList<View>();
	private int widthValue = 0;
	/**
	 * Parallel to the tabs and pages: index i holds the id and name of tab i and page i. Both
	 * lists are replaced whenever a clearing response arrives.
	 */
	public ArrayList<String> menuData = new ArrayList<String>();
	public ArrayList<String> menuName = new ArrayList<String>();
	private FragmentViewStateAdapter fragmentStatePagerAdapter;
	private String url;
	private JSONArray jArrayProductId;
	private String currentPageName = "";
	/**
	 * Read from the launching intent; getsubmitFlag turns a blank value into "1".
	 */
	private String submitFlag = "";
	private int width;

	@Override
	public void onResume(){
		MainApplication.currActivity=this;
		homeLinelayout.pushImageCycle();
		
		super.onResume();
	}
	/**
	 * Indexes menuData by the pager's current page, so it only works after a successful menu
	 * response has filled the list.
	 */
	public String getMenuID() {
		return menuData.get(mViewPager.getCurrentItem());
	}

	public int getMenuPosition() {
		return mViewPager.getCurrentItem();
	}

	public String getMenuName() {
		return menuName.get(mViewPager.getCurrentItem());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);;
		width = wm.getDefaultDisplay().getWidth();
		// initView must run first: initData needs homeLinelayout and mAdCycleViewListener, and
		// getMenuData needs the url that initView builds.
		initView();
		submitFlag = getIntent().getStringExtra("submitFlag");
		initData();
		getMenuData(); // 获取贷款类型
		getCreditProdcutId();
	}

	private void getMenuData() {
		Map<String, String> params = new HashMap<String, String>();
		RequestManager.ExtendListener extListener = handleResponse(true);
		// POSTs an empty parameter map to the menu url, tagged with TAG; the success and error
		// paths both go through the same ExtendListener.
		RequestManager.addRequest(new DataRequest(Request.Method.POST, url, params, RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST), RequestManager.getDefaultErrorHandler(this, extListener), false), TAG);
	}

	/**
	 * Only a clear value of true rebuilds the tabs. With false, a successful reply just restores
	 * the pager's visibility, stops the refresh and re-highlights tab 0.
	 */
	private RequestManager.ExtendListener handleResponse(final boolean clear) {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "No data for menu");
					finishDataLoad();
				} else {
					// Any non-null reply hides the no-network panel shown by onError, even when
					// success is false.
					findViewById(R.id.no_net_work).setVisibility(View.GONE);
					findViewById(R.id.loan_viewpager).setVisibility(View.VISIBLE);
					try {
						if (jObj.optBoolean("success", false)) {
							// 数据
							JSONArray jArray =jObj.getJSONArray("data");
							if (clear) {
								mTabs.removeAllViews();
								viewData = new ArrayList<View>();
								menuData = new ArrayList<String>();
								menuName = new ArrayList<String>();
								int width = getWindowManager().getDefaultDisplay().getWidth();
								for(int i=0;i<jArray.length();i++){
									JSONObject jsonObject=jArray.getJSONObject(i);
									TextView text = new TextView(LoanActivity.this);
									text.setTag(jsonObject.optString("id"));
									menuData.add(jsonObject.optString("id"));
									menuName.add(jsonObject.optString("name"));
									// The view id comes from the id string parsed from index 15
									// on. The id must be longer than 15 characters with a numeric
									// tail, and ids must differ, because onClickHeader finds the
									// page by matching view ids.
									text.setId(Integer.parseInt(jsonObject.optString("id").substring(15)));
									text.setText(jsonObject.optString("name"));
									text.setGravity(Gravity.CENTER);
									text.setTextSize(15f);
									viewData.add(text);
									widthValue = width / jArray.length();
									// Worked example: a width of 1080 px with 3 items gives each
									// tab 1080 / 3 = 360 px. With 6 items the tabs wrap their text
									// instead of sharing the width.
									if (jArray.length() <= 4) {
										text.setLayoutParams(new LinearLayout.LayoutParams(width / jArray.length(), LinearLayout.LayoutParams.MATCH_PARENT));
									} else {
										text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
									}
									
									text.setPadding(
                                            DensityUtils.dp2px(LoanActivity.this,
                                                    10), 0, DensityUtils.dp2px(LoanActivity.this,
                                                    10), 0);
									
									mTabs.addView(text);
								}
								// setupTab must come before setupViewPager, because the adapter
								// takes the mFragList that setupTab fills.
								if (jArray.length() > 0) {
									// 默认页是第一项
									currentPageName = menuName.get(0);
									setupTab();
									setupViewPager();
									// Highlights the first tab again 100 ms later, after the
									// clicks triggered by setupViewPager have run.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											((TextView) viewData.get(0)).setTextColor(Color.rgb(123, 9, 19));
											((TextView) viewData.get(0)).getPaint().setFakeBoldText(true);
										}
									}, 100);
								} else {
									ToastUtils.showShortToast("暂无数据");
								}
							}
							
						} else {
							CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);
						}
					} catch (JSONException e) {
						LogUtils.LOGE(TAG, "", e);
						CommonUtils.showAlert(CommonUtils.ALERT_TYPE.TOAST, R.string.data_error);

					}
					// Runs after both a parsed reply and a JSON error, so the refresh always stops
					// and tab 0 is styled as selected.
					finishDataLoad();
					changeView(0);
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				// not support
				return false;
			}

			@Override
			public boolean onError(VolleyError error) {
				// Only a NetworkError shows the retry panel; tapping it repeats the whole menu
				// request. Other errors only stop the refresh indicator.
				finishDataLoad();
				if (error instanceof NetworkError) {
					findViewById(R.id.no_net_work).setVisibility(View.VISIBLE);
					findViewById(R.id.loan_viewpager).setVisibility(View.GONE);
					findViewById(R.id.no_net_work).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							getMenuData();
						}
					});
				}
				return false;
			}
		};
	}

	/**
	 * The performClick on tab 0 runs onClickHeader. Unless tab 0's id already equals
	 * currentSelectID, this selects the first page and asks its fragment to refresh.
	 */
	private void setupViewPager() {
		fragmentStatePagerAdapter = new FragmentViewStateAdapter(
				getSupportFragmentManager(), mFragList);
		mViewPager.setAdapter(fragmentStatePagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// A swipe clicks the matching tab. onClickHeader then calls setCurrentItem on the page
			// already shown, which keeps the tab styling and the fragment refresh on one path.
			public void onPageSelected(int position) {
				currentPageName = menuName.get(position);
				mTabs.getChildAt(position).performClick();
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		fragmentStatePagerAdapter.notifyDataSetChanged();
		mTabs.getChildAt(0).performClick();
	}

	/**
	 * Builds one fragment per tab child, in tab order. Each fragment gets its index as "loanType"
	 * and the matching menuData entry as "id".
	 */
	private void setupTab() {
		int count = mTabs.getChildCount();
		this.mFragList = new ArrayList<Fragment>();
		for (int i = 0; i < count; i++) {
			View each = mTabs.getChildAt(i);
			if (i == 0) {
				each.setSelected(true);
			}
			each.setOnClickListener(onClickHeader());
			LoanViewpagerFragment frag = new LoanViewpagerFragment();
			Bundle args = new Bundle();
			args.putInt("loanType", i);
			args.putString("id", menuData.get(i));
			frag.setArguments(args);
			mFragList.add(frag);
		}

	}

	/**
	 * Walks every tab and selects only those whose id matches the clicked view. The matching index
	 * becomes the page, so with duplicate ids the last match wins.
	 */
	private OnClickListener onClickHeader() {
		return new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() != currentSelectID) {
					int currentPage = 0;
					currentSelectID = v.getId();
					int count = mTabs.getChildCount();
					for (int j = 0; j < count; j++) {
						View tab = mTabs.getChildAt(j);
						if (v.getId() == tab.getId()) {
							currentPage = j;
							tab.setSelected(true);
						} else {
							tab.setSelected(false);
						}
					}
					changeView(currentPage);
					mViewPager.setCurrentItem(currentPage);
					((LoanViewpagerFragment) mFragList.get(mViewPager
							.getCurrentItem())).doRefresh();
				}
			}
		};
	}

	/**
	 * Styles tab i as selected (dark red, fake bold) when i equals position, and all others plain
	 * grey.
	 */
	private void changeView(int position) {
		for (int i = 0; i < viewData.size(); i++) {
			if (i == position) {
				((TextView) viewData.get(i))
						.setTextColor(Color.rgb(123, 9, 19));
				((TextView) viewData.get(i)).getPaint().setFakeBoldText(true);
			} else {
				((TextView) viewData.get(i)).setTextColor(Color.rgb(55, 55, 55));
				((TextView) viewData.get(i)).getPaint().setFakeBoldText(false);
			}
		}
	}

	/**
	 * The preference value is split on commas. For example "a,b" gives two banner entries with
	 * content "0" and "1". An empty value gives one built-in drawable entry.
	 */
	private void initData() {
		if (PreferenceUtil.getString("loanUrls", "").length() > 0) {
			String[] urlS = PreferenceUtil.getString("loanUrls", "").split(
					"[,]");
			for (int i = 0; i < urlS.length; i++) {
				BannerEntities info = new BannerEntities();
				info.setUrl(urlS[i]);
				info.setContent(i + "");
				infoList.add(info);// 获取banner的url
			}
		} else {
			BannerEntities info = new BannerEntities();
			info.setUrl("drawable://2130837809");
			info.setContent(0 + "");
			infoList.add(info);
		}
		homeLinelayout.setImageResources(infoList, mAdCycleViewListener);// 获取图片资源
	}

	private void initView() {
		homeLinelayout = (HomeLinelayout) findViewById(R.id.ad_view);
		company = (TextView) findViewById(R.id.company);
		person = (TextView) findViewById(R.id.person);
		// Only the person option is selectable; the company option just shows a toast.
		person.setSelected(true);
		company.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.showShortToast("功能正在开发");
			}
		});
		mAdCycleViewListener = new ImageCycleViewListener() {
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.getInstance().displayImage(imageURL, imageView);
			}

			public void onImageClick(BannerEntities info, int postion,
					View imageView) {

			}
		};
		loanMainSwipe = (SwipeRefreshLayout) findViewById(R.id.loan_mian_swipe);
		mTabs = (ViewGroup) findViewById(R.id.header_bar);

		// Pull-to-refresh is disabled, so the refresh state only changes from code, through
		// finishDataLoad.
		loanMainSwipe.setEnabled(false);

		findViewById(R.id.user_logo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoanActivity.this,
						UserCenterActivity.class);
				startActivityForResult(intent, LOGIN);
			}
		});
		findViewById(R.id.title_name).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); // 点击退出贷款

			}
		});

		if (url == null) {
			url = getString(R.string.base_url)
					+ getString(R.string.url_loan_product_menu); // 请求地址
		}
		if (loanMainSwipe != null && loanMainSwipe.isRefreshing()) {

		}

		mViewPager = (ViewPager) findViewById(R.id.loan_viewpager);
		// Keeps up to five pages on each side of the current one alive, so their fragments are not
		// rebuilt while the user swipes.
		mViewPager.setOffscreenPageLimit(5);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		homeLinelayout.pushImageCycle();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		homeLinelayout.pushImageCycle();
	}

	/**
	 * Checks isRefreshing first, so calling this when no refresh is running does nothing.
	 */
	private void finishDataLoad() {
		if (loanMainSwipe.isRefreshing()) {
			loanMainSwipe.setRefreshing(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only results from screens started with LOGIN count here. REFLASH reloads the menu, and
		// 12 closes this screen.
		if(requestCode == LOGIN && resultCode == REFLASH){

           getMenuData();
		}
		if(requestCode == LOGIN && resultCode == 12){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Uses the LOGIN request code, so the product screen's result goes through onActivityResult
	 * like the user centre's.
	 */
	public void goLoanProduction(Intent intent){
		startActivityForResult(intent, LOGIN);
	}
	public String getCurrentPageName() {
		return currentPageName;
	}

	/**
	 * A blank flag is replaced by "1" and kept, so every later call also returns "1".
	 */
	public String getsubmitFlag() {
		if (CommonUtils.isBlank(submitFlag)) {
			submitFlag = "1";
		}
		return submitFlag;
	}

	/**
	 * Despite its name, this only attaches the click handler for the create-credit button and
	 * returns nothing.
	 */
	public void getCreditProdcutId() {
		
		findViewById(R.id.tv_create_credit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkLoginAndName()){
					startActivity(new Intent(LoanActivity.this,CreateLoanDialogActivity.class));
				}
				
			}
		});
	}
	//检测是否登录，是否认证
	public Boolean checkLoginAndName(){
		// Login is checked before identity certification. The login screen is started for a result
		// under LOGIN, but the authentication screen is started without one. The method returns
		// false whenever it starts either screen.
		Boolean b=true;
		if(!MainApplication.isLogin()){
			ToastUtils.showToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN);
			b=false;
		}else if(!MainApplication.isIdCertified()){
			ToastUtils.showToast(this, "您尚未实名认证，请先填写完整的个人信息，才可继续操作");
			startActivity(new Intent(this,AuthenticationActivity.class));
			b=false;
		}
		return b;
	}
}
