/*
 * Shows an order summary, lets the user pick one of two payment rows, and posts an order status
 * change to the server. onCreate reads the order from the launching Intent and the user's name and
 * phone from the cache, finds the views, then fills them. That order matters because the fill step
 * reads both the fields and the views. Clicks flip the isShowDetial and isPayAli flags and redraw
 * from them. A successful response opens MarketShopPaySuccessActivity with request code 0, and
 * when that screen returns, this one finishes with RESULT_OK.
 */
package com.sybero.bsd.ui.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.io.DataRequest;
import com.sybero.bsd.io.RequestManager;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.LogUtils;
import com.sybero.bsd.utils.ToastUtils;
import com.sybero.bsd.widget.view.ActionTitleLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @name 选择支付方式
 */
public class MarketShopPayChooseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag, also passed as the request tag when setPay queues its request.
	 */
	public static final String TAG = LogUtils.makeLogTag(MarketShopPayChooseActivity.class);
	private ActionTitleLayout actionTitleLayout;
	// 订单编号
	TextView mOrderId;

	// 订单详情( 简单 )
	TextView mOrderSimpleInfo;
	// 订单详情( 箭头 )
	TextView mOrderArrow;
	// 用户信息
	TextView mUserInfo;
	// 收货地址
	TextView mAddress;
	// 商品
	TextView mCommodity;
	// 支付价格
	TextView mMoney;
	// 选择支付方式
	TextView mChoose1;
	/**
	 * mChoose1 marks the Alipay row and mChoose2 the bank card row; showChooseImg keeps exactly
	 * one of them visible.
	 */
	TextView mChoose2;
	// 选择支付宝支付
	RelativeLayout mPayByAli;
	// 选择银行卡支付
	RelativeLayout mPayByCard;

	// 提交
	TextView mPaySubmit;
	// 详细信息( 隐藏TextView )
	LinearLayout mDetialInfoLL;
	// 点击 订单详情
	RelativeLayout mOrderInfo;

	// 是否是支付宝
	boolean isPayAli = true;
	// 是否显示详情
	boolean isShowDetial = false;
	// 保留两位小数
	DecimalFormat dcmFmt = new DecimalFormat("0.00");

	String orderNo; // 订单编号
	String orderid; // 订单ID
	String id; // 商品ID

	String username; // 用户姓名
	String userphone; // 用户电话
	String address; // 收货地址
	/**
	 * Arrives as a string and must parse as a double, because setListener formats it with
	 * Double.parseDouble.
	 */
	String payMoney; // 支付金额

	String commodityname; // 商品名
	String commoditynumber; // 商品数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_shop_pay_choose);

		initDate();
		initView();
		setListener();
	}

	protected void initDate() {
		orderNo = getIntent().getStringExtra("orderNo");
		orderid = getIntent().getStringExtra("orderid");
		id = getIntent().getStringExtra("id");
		// The key is "addres" as spelled here, so the sending screen must use the same key.
		address = getIntent().getStringExtra("addres");
		commodityname = getIntent().getStringExtra("title");
		commoditynumber = getIntent().getStringExtra("number");
		payMoney = getIntent().getStringExtra("payMoney");

		// Name and phone come from the cache, not the Intent.
		username = CommonUtils.readStringFromCache("userRealName");
		userphone = CommonUtils.readStringFromCache("mobile");

	}

	protected void initView() {
		actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setImgGone();
		actionTitleLayout.setTitleText("选择支付方式");

		mOrderId = (TextView) findViewById(R.id.shop_orderid);

		mOrderSimpleInfo = (TextView) findViewById(R.id.shop_order_simple_info);
		mOrderArrow = (TextView) findViewById(R.id.shop_arrow);

		mUserInfo = (TextView) findViewById(R.id.shop_order_user_info);
		mAddress = (TextView) findViewById(R.id.shop_order_address);
		mCommodity = (TextView) findViewById(R.id.shop_order_commodity);
		mMoney = (TextView) findViewById(R.id.shop_order_money);

		mChoose1 = (TextView) findViewById(R.id.shop_pay_choose_img_1);
		mChoose2 = (TextView) findViewById(R.id.shop_pay_choose_img_2);

		mPaySubmit = (TextView) findViewById(R.id.shop_pay_submit);
		mDetialInfoLL = (LinearLayout) findViewById(R.id.shop_detial_info);

		mPayByCard = (RelativeLayout) findViewById(R.id.pay_by_bankcard);
		mPayByAli = (RelativeLayout) findViewById(R.id.pay_by_ali);

		mOrderInfo = (RelativeLayout) findViewById(R.id.shop_order_info);

		mPayByCard.setOnClickListener(this);
		mPayByAli.setOnClickListener(this);
		mOrderInfo.setOnClickListener(this);
		mPaySubmit.setOnClickListener(this);
	}

	/**
	 * Fills the views from the fields read in initDate, so it must run after both initDate and
	 * initView.
	 */
	protected void setListener() {

		mOrderId.setText("订单编号： " + orderNo);
		mUserInfo.setText(username + "  " + userphone);

		// A blank address hides its row instead of showing an empty line.
		if (CommonUtils.isBlank(address)) {
			mAddress.setVisibility(View.GONE);
		} else {
			mAddress.setVisibility(View.VISIBLE);
			mAddress.setText(address);
		}

		mCommodity.setText(commodityname + "      x" + commoditynumber);
		// Example: payMoney "12.5" shows as "¥12.50", and "3" as "¥3.00".
		String str = "\u00a5" + dcmFmt.format(Double.parseDouble(payMoney));
		mMoney.setText(str);

		// Draws the starting state from the field defaults: details collapsed and the Alipay row
		// selected.
		isShowDetialInfo();
		showChooseImg();
	}

	@Override
	protected void onResume() {
		// Records this screen in the static current-activity field before the base onResume runs.
		MainApplication.currActivity = this;
		super.onResume();
	}

	public void showChooseImg() {
		if (isPayAli) {
			mChoose1.setVisibility(View.VISIBLE);
			mChoose2.setVisibility(View.GONE);
		} else {
			mChoose1.setVisibility(View.GONE);
			mChoose2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expanded, it shows the detail layout with a down arrow. Collapsed, it hides the layout and
	 * packs name, phone and the address, when not blank, into the single summary line.
	 */
	public void isShowDetialInfo() {

		if (isShowDetial) {
			mDetialInfoLL.setVisibility(View.VISIBLE);
			mOrderArrow.setBackgroundResource(R.drawable.arrow_down_shop);
			mOrderSimpleInfo.setText("订单详情：");
		} else {
			mDetialInfoLL.setVisibility(View.GONE);
			mOrderArrow.setBackgroundResource(R.drawable.arrow_right_shop);
			if (CommonUtils.isBlank(address)) {
				mOrderSimpleInfo.setText("订单详情： " + username + "  " + userphone + "  ");
			} else {
				mOrderSimpleInfo.setText("订单详情： " + username + "  " + userphone + "  " + address);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 点击订单详情
		case R.id.shop_order_info:
			// Each tap on the order row flips between expanded and collapsed.
			isShowDetial = isShowDetial ? false : true;
			isShowDetialInfo();
			break;

		// 选择支付宝支付
		case R.id.pay_by_ali:
			isPayAli = true;
			showChooseImg();
			break;

		// 选择银行卡支付
		case R.id.pay_by_bankcard:
			isPayAli = false;
			showChooseImg();
			break;

		// 点击提交
		case R.id.shop_pay_submit:

			setPay();
			break;

		}
	}

	public void setPay() {
		// Posts the order id with newStatus "3"; the response goes to the listener built by
		// handleResponse.
		String url = getString(R.string.base_url) + getString(R.string.url_market_order_update);
		Map<String, String> mValues = new HashMap<>();
		mValues.put("orderId", orderid);
		mValues.put("newStatus", "3");

		RequestManager.ExtendListener extListener = handleResponse();
		DataRequest dataRequest = new DataRequest(Request.Method.POST, url, mValues,
				RequestManager.getJsonResponseHandler(extListener, CommonUtils.ALERT_TYPE.TOAST),
				RequestManager.getDefaultErrorHandler(this, extListener), false);
		RequestManager.addRequest(dataRequest, TAG);
	}

	private RequestManager.ExtendListener handleResponse() {
		return new RequestManager.ExtendListener() {
			@Override
			public boolean onJsonResponse(JSONObject jObj) {
				// A null response is only logged and the screen stays open.
				if (jObj == null) {
					LogUtils.LOGD(TAG, "Skip update adapter data!");
				} else {
					// When success is false or missing, nothing happens and the user stays here.
					if (jObj.optBoolean("success", false)) {
						Intent intent = new Intent(MarketShopPayChooseActivity.this, MarketShopPaySuccessActivity.class);
						// Request code 0 is what onActivityResult matches to close this screen.
						startActivityForResult(intent, 0);
					}
				}
				return true;
			}

			@Override
			public boolean onJsonArrayResponse(JSONArray jArray) {
				return false;
			}

			@Override
			public boolean onError(VolleyError volleyError) {
				ToastUtils.showShortToast("提交失败");
				return false;
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for request 0 finishes this screen with RESULT_OK (-1), so leaving the
		// success screen also leaves this one.
		if (requestCode == 0) {
			setResult(-1);
			finish();
		}

	}

}
