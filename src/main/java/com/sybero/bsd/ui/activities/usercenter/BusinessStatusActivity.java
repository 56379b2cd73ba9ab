/*
 * Hosts one business screen at a time inside the business_fragment container. The current screen
 * is picked either from a Spinner or from the clickable children of header_bar. onCreate reads an
 * integer type from the launching Intent, turns it into a spinner position and selects it.
 * Selecting a position calls changeFrameContent, which creates each fragment once under its MENU
 * tag, keeps it in mFragList, and afterwards only shows or hides it. Public methods such as
 * cancelBill, setTitleData and creditDoAction let fragments call back into the activity. Those
 * calls reach the live fragments through mFragList by matching their exact class.
 */
package com.sybero.bsd.ui.activities.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.io.RequestManager.ExtendListener;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.ui.fragments.BusinessAccessFinishFragment;
import com.sybero.bsd.ui.fragments.BusinessFinancingFinishFragment;
import com.sybero.bsd.ui.fragments.BusinessLoanStatisticsFragment;
import com.sybero.bsd.ui.fragments.CustomerPersonCenterFragment;
import com.sybero.bsd.ui.market.BusinessMarketStatisticsMainFragment;
import com.sybero.bsd.ui.market.MarketCarActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.CommonUtils.ALERT_TYPE;
import com.sybero.bsd.utils.DialogUtils;
import com.sybero.bsd.utils.DialogUtils.ActionClass;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.widget.adapters.SpinnerAdapter;
import com.sybero.credit_card.ui.BusinessCreditCardListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessStatusActivity extends BaseActivity implements OnClickListener {

	public static final String TAG = LogUtils
			.makeLogTag(BusinessStatusActivity.class);

	/**
	 * Holds the raw businessStatusType value from the Intent, which onCreate then rewrites in
	 * place into a spinner position.
	 */
	private int type = 0;
	private ImageView back;
	private RelativeLayout relativeLayout;
	private ImageView businessCarIcon;
	private Spinner businessType;
	
	private TextView carCount;
	private ViewGroup mTabs;// 菜单
	/**
	 * Holds the header_bar children that have an id; each one gets a click listener that switches
	 * fragments.
	 */
	private List<View> menus;
	/**
	 * Holds every fragment created by changeFrameContent, so callbacks can find a live instance by
	 * its class; it is rebuilt empty on each onCreate.
	 */
	private List<Fragment> mFragList;
	
	@Override
	protected void onResume() {
		MainApplication.currActivity = this;
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不恢复之前保存的 Fragment 状态
		if (null != savedInstanceState) {  
            // Removing this key stops the FragmentManager from restoring old fragments under the
            // same tags. Without it, changeFrameContent would find and show restored fragments
            // that never entered the new mFragList, and the class-based lookups would miss them.
            String FRAGMENTS_TAG = "android:support:fragments"; 
			savedInstanceState.remove(FRAGMENTS_TAG);
		}
		mFragList = new ArrayList<>();
		Bundle b = getIntent().getExtras();
		// The Intent must carry an Integer under businessStatusType; it is unboxed directly.
		type = (Integer) b.get("businessStatusType");
		setContentView(R.layout.activity_business_status);
		initView();
		setupMenuItem();
		// Maps the Intent value to a spinner index. Values 0 and 1 stay unchanged and values of 2
		// or more drop by one. For example, 3 becomes 2 (集市) and 6 becomes 5 and then 4 (信用卡),
		// while 5 becomes 4 directly.
		if (type >=2){
			type --;
		}
		if (type==5){
			type=4;
		}
		// The spinner's item listener does the fragment switch, so the fragment is added through
		// it rather than here.
		businessType.setSelection(type);
	}

	private  void setupMenuItem(){// 初始化菜单
		
		mTabs = (LinearLayout) findViewById(R.id.header_bar);
		menus = new ArrayList<View>();
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			View menu = mTabs.getChildAt(i);
			// -1 is View.NO_ID, so header children without an id are skipped.
			if (menu.getId() != -1) {
				menus.add(menu);
			}
		}

		for (View each : menus) {
			each.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A selected menu is not switched again, which avoids a redundant transaction.
					if (!v.isSelected()) {
						changeFrameContent(v.getId());
					}
				}
			});
		}
	}

	/**
	 * Each constant's name() is used as the fragment tag, and rid is the menu or button id that
	 * selects it.
	 */
	private enum MENU {

		MENU_LOAN(R.id.loan_btn), MENU_FINANCING(R.id.financing_btn), MENU_ACCESS(
				R.id.accessmoney_btn),
				MENU_MARKET(R.id.market_btn), MENU_CUSTOMER(R.id.customer_btn), MENU_CREDITCARD(R.id.credit_card_btn);

		private int rid = 0;

		private MENU(int rid) {
			this.rid = rid;
		}
	}

	/**
	 * Makes one transaction over all MENU values. The matching entry is shown if a fragment with
	 * that tag is already added; otherwise a new one is created, recorded in mFragList and added
	 * with the tag. Every other existing fragment is hidden, so at most one of these tagged
	 * fragments stays visible after commit.
	 */
	private void changeFrameContent(int rid) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();

		mFragmentManager.getBackStackEntryCount();
		for (MENU each : MENU.values()) {
			String tag = each.toString();
			Fragment frag = mFragmentManager.findFragmentByTag(tag);
			if (each.rid == rid) {
				if (frag != null && frag.isAdded()) {
					mFragmentTransaction.show(frag);
				} else {
					// rid here always equals some MENU rid, and createNewInstance covers every one
					// of them.
					frag = createNewInstance(rid);
					mFragList.add(frag);
					mFragmentTransaction.add(R.id.business_fragment, frag,
							tag);
				}
			} else {
				if (frag != null) {
					mFragmentTransaction.hide(frag);
				}
			}
		}
		mFragmentTransaction.commit();
	}
	/**
	 * Returns null for any id not listed.
	 */
	private Fragment createNewInstance(int id) {
		switch (id) {
		case R.id.loan_btn:
			// 贷款
			return new BusinessLoanStatisticsFragment();
		case R.id.financing_btn:
			// 押汇
			return new BusinessFinancingFinishFragment();
		case R.id.accessmoney_btn:
			// 存取
			return new BusinessAccessFinishFragment();
		case R.id.market_btn:
			// 集市
			return new BusinessMarketStatisticsMainFragment();

		case R.id.customer_btn:
			// 用户中心
			return new CustomerPersonCenterFragment();
		case R.id.credit_card_btn:
			//信用卡
			return new BusinessCreditCardListFragment();

		default:
			break;
		}
		return null;
	}
	/**
	 * Parallel arrays: spinner position i shows businessTypeData[i] and opens the fragment for
	 * MenuId[i]. For example, position 2 gives 集市 and market_btn. Both arrays must keep the same
	 * length and order.
	 */
	private String[] businessTypeData={"存取款","贷款","集市","服务","信用卡"};
	private int MenuId[] = new int[] { R.id.accessmoney_btn,
			 R.id.loan_btn, R.id.market_btn,
			R.id.customer_btn,R.id.credit_card_btn};

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		relativeLayout = (RelativeLayout) findViewById(R.id.business_car_icon_rl);
		carCount = (TextView) findViewById(R.id.car_count);
		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The cart container starts hidden; only the icon and count inside it are toggled below.
		relativeLayout.setVisibility(View.GONE);
		back.setOnClickListener(this);
		businessCarIcon = (ImageView) findViewById(R.id.business_car_icon);
		businessCarIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BusinessStatusActivity.this,
						MarketCarActivity.class));
			}
		});
		businessType = (Spinner) findViewById(R.id.business_type);
		SpinnerAdapter spinnerSimpleAdapter = new SpinnerAdapter(
				this, businessTypeData,false);
		spinnerSimpleAdapter.setbgClor(Color.parseColor("#fee9b3"));
		businessType.setAdapter(spinnerSimpleAdapter);
		businessType.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				changeFrameContent(MenuId[position]);
				// Position 3 (服务, customer_btn) is the only one that shows the cart icon and
				// count. The count is shown here whatever its value, until setTopCount runs again.
				if (position == 3) {
					businessCarIcon.setVisibility(View.VISIBLE);
					carCount.setVisibility(View.VISIBLE);
				} else {
					businessCarIcon.setVisibility(View.GONE);
					carCount.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回键
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for confirmation first. Only actionUsing, run on confirm, POSTs orderId to the reminder
	 * URL. The result is shown as a toast: success_reminder when success is true, otherwise
	 * reminder_timeout.
	 */
	public void reminder(final String id) {
		ActionClass action = new ActionClass() {
			@Override
			public void actionUsing() {
				String url = getString(R.string.base_url)
						+ getString(R.string.url_reminder_loanOrder);
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderId", id);
				ExtendListener extListener = handleResponse(false);
				DataRequest request = new DataRequest(Request.Method.POST, url,
						params, RequestManager.getJsonResponseHandler(
								extListener, ALERT_TYPE.TOAST),
						RequestManager.getDefaultErrorHandler(
								BusinessStatusActivity.this, extListener), true);
				RequestManager.addRequest(request, TAG);
			}

			@Override
			public void actionCancel() {

			}
		};
		DialogUtils dialogUtils = new DialogUtils(action);
		dialogUtils.showDialog(this, "提交催单\n\n" + "催单最多五次");

	}

	private ExtendListener handleResponse(boolean clear) {
		ExtendListener listeners = new ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					if (jObj.optBoolean("success", false)) {
						CommonUtils.showAlert(ALERT_TYPE.TOAST,
								R.string.success_reminder);
					} else {
						CommonUtils.showAlert(ALERT_TYPE.TOAST,
								R.string.reminder_timeout);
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
		return listeners;

	}

	/**
	 * Posts the appointment fields from content to the cancel URL. Any key missing from content is
	 * sent as an empty string, because optString returns "" for absent keys.
	 */
	public void cancelBill(JSONObject content, final int postion) {

		String url = getString(R.string.base_url)
				+ getString(R.string.url_depo_cancel);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", content.optString("id"));
		params.put("orderId", content.optString("orderId"));
		params.put("productName", content.optString("productName"));
		params.put("productType", content.optString("productType"));
		params.put("appointType", content.optString("appointType"));
		// 预约时间
		params.put("appointTime", content.optString("appointTime"));
		// 预约账户
		params.put("appointAccount", content.optString("appointAccount"));
		// 预约人
		params.put("appointName", content.optString("appointName"));
		// 电话
		params.put("telephone", content.optString("telephone"));
		// 地址
		params.put("address", content.optString("address"));
		// 网点
		params.put("website", content.optString("website"));
		ExtendListener extListener = deleteResponse(postion);

		DataRequest request = new DataRequest(Request.Method.POST, url, params,
				RequestManager.getJsonResponseHandler(extListener, ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(
						BusinessStatusActivity.this, extListener), true);
		RequestManager.addRequest(request, TAG);
	}

	/**
	 * On success it toasts and refreshes every BusinessAccessFinishFragment in mFragList. A
	 * non-empty reply picks its dialog text from responseCode, for example
	 * {"success":false,"responseCode":33} gives can_not_cancel_today and any other code gives
	 * unknown_error. A null or "{}" reply also gives unknown_error.
	 */
	private ExtendListener deleteResponse(final int postion) {

		ExtendListener listeners = new ExtendListener() {

			@Override
			public boolean onJsonResponse(JSONObject jObj) {

				if (jObj != null && jObj.optBoolean("success", false)) {
					CommonUtils.showToast("取消成功");
					for (int i = 0; i < mFragList.size(); i++) {
						if (mFragList.get(i).getClass() == BusinessAccessFinishFragment.class) {
							((BusinessAccessFinishFragment)mFragList.get(i)).setRefresh();
						}
					}

				} else if (jObj != null && !jObj.toString().equals("{}")) {
					int errorId = R.string.unknown_error;

					switch (jObj.optInt("responseCode")) {

					case 3:
						errorId = R.string.unknown_error;
						break;

					case 33:
						errorId = R.string.can_not_cancel_today;
						break;
					}
					CommonUtils.showAlert(ALERT_TYPE.DIALOG, errorId);

				} else { // 有未处理错误时

					CommonUtils.showAlert(ALERT_TYPE.DIALOG,
							R.string.unknown_error);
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
		return listeners;
	}

	/**
	 * Asks each created BusinessAccessFinishFragment to reload its data; it does nothing if that
	 * tab has never been opened.
	 */
	public void setTitleData() {
		for (int i = 0; i < mFragList.size(); i++) {
			if (mFragList.get(i).getClass() == BusinessAccessFinishFragment.class) {
				((BusinessAccessFinishFragment)mFragList.get(i)).getData();
			}
		}
		
	}

	/**
	 * Hides the count for null, blank or "0". The text is set in every case, so a later show
	 * displays the latest value.
	 */
	public void setTopCount(String value) {
		if (CommonUtils.isBlank(value) || "0".equals(value)) {
			carCount.setVisibility(View.GONE);

		} else {
			carCount.setVisibility(View.VISIBLE);
		}
		carCount.setText(value);
	}

	/**
	 * Forwards the action to each created BusinessCreditCardListFragment. The getClass() match is
	 * exact, so subclasses are not reached.
	 */
	public void creditDoAction(int type, int position, JSONObject data){
		for (int i = 0; i < mFragList.size(); i++) {
			if (mFragList.get(i).getClass() == BusinessCreditCardListFragment.class) {
				((BusinessCreditCardListFragment)mFragList.get(i)).creditDoAction(type, position, data);
			}
		}
	}
}
