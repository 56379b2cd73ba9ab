/*
 * Displays one financial order, parsed from the JSON string in the "content" extra, as labelled
 * text fields. onCreate parses the JSON, binds the views and sets up the toolbar before initData
 * fills every field, so content and the view fields must be assigned first. Tapping the product
 * name opens FinanceDetailActivity for the product id with request code 1. A result code of 1 from
 * that screen closes this one too.
 */
package com.sybero.bsd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.finance.FinanceDetailActivity;
import com.sybero.bsd.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetDetailsMainActivity extends BaseActivity{
	private TextView assetName;
	private TextView tv_order_number;
	private TextView tv_time_next;
	
	private TextView tv_bank;
	private TextView tv_card;
	
	private TextView tv_yeild;
	private TextView start_money;
	private TextView tv_expect;
	private TextView tv_data;
	private TextView tv_hole_money;
	
	private TextView tv_start_yield;
	private TextView tv_end_yield;
	private TextView tv_back_time;
	private TextView tv_back_type;
	
	private TextView tv_start_pay_day;
	/**
	 * Order data from the intent. Every value is read with optString, so a missing key yields an
	 * empty string rather than an exception.
	 */
	private JSONObject content;

	@Override
	protected void onResume() {
		MainApplication.currActivity = this;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_details_main);
		try {
			// Parsing happens before initData, which reads every displayed value from this object.
			content = new JSONObject(getIntent().getStringExtra("content"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		initView();
		setupActionBar();
		initData();
	}
	private void setupActionBar() {
		Toolbar mActionBarToolbar = (Toolbar) (findViewById(R.id.toolbar));
		setSupportActionBar(mActionBarToolbar);
		getSupportActionBar().setTitle("理财详情");
		mActionBarToolbar.setNavigationIcon(R.drawable.ic_back);
		mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData() {

		// The product name doubles as a link to the product's detail page, keyed by "productId".
		assetName.setText(content.optString("productName"));
		assetName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AssetDetailsMainActivity.this,FinanceDetailActivity.class);
				intent.putExtra("contentId", content.optString("productId"));
				startActivityForResult(intent,1);
			}
		});
		// The order number, countdown and date fields are shown as received, with no blank check.
		tv_order_number.setText("订单编号:"+content.optString("orderNo"));
		tv_time_next.setText(content.optString("intervalDay"));
		// The unit suffixes (percent, yuan, days, ten-thousands) are added only to non-blank
		// values. An absent value leaves the view's existing text untouched.
		if(CommonUtils.isNotBlank(content.optString("yield"))){
			tv_yeild.setText(content.optString("yield")+"%");
		}
		if(CommonUtils.isNotBlank(content.optString("buyAmount"))){
			start_money.setText(content.optString("buyAmount")+"元");
		}
		if(CommonUtils.isNotBlank(content.optString("expectRevenue"))){
			tv_expect.setText(content.optString("expectRevenue")+"元");
		}
		if(CommonUtils.isNotBlank(content.optString("limitDay"))){
			tv_data.setText(content.optString("limitDay") + "天");
		}
		if(CommonUtils.isNotBlank(content.optString("productAmount"))){
			tv_hole_money.setText(content.optString("productAmount")+"万");
		}
		tv_start_yield.setText(content.optString("dueDate"));
		tv_end_yield.setText(content.optString("overValueDate"));
		tv_back_time.setText(content.optString("returnDate"));
		tv_back_type.setText(content.optString("payMethod"));
		// Only the last four characters of the card number are shown after a tail-number prefix;
		// for example, "6222000012345678" becomes "5678". With no card number, the bank, card and
		// payment-date fields are cleared.
		String strName = content.optString("bankNo");
		if(!strName.equals("") && strName != null){
			strName = strName.substring(strName.length() - 4, strName.length());
			tv_card.setText("尾号" + strName);
			tv_bank.setText(content.optString("bankName"));
			tv_start_pay_day.setText(content.optString("payDate"));
		}else{
			tv_card.setText("");
			tv_bank.setText("");
			tv_start_pay_day.setText("");
		}
	}
	
	private void initView() {
		assetName = (TextView) findViewById(R.id.asset_name);
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_time_next = (TextView) findViewById(R.id.tv_time_next);
		
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_card = (TextView) findViewById(R.id.tv_card);
		
		tv_yeild  = (TextView) findViewById(R.id.tv_yeild);
		start_money = (TextView) findViewById(R.id.start_money);
		tv_expect = (TextView) findViewById(R.id.tv_expect);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_hole_money = (TextView) findViewById(R.id.tv_hole_money);
		
		tv_start_yield = (TextView) findViewById(R.id.tv_start_yield);
		tv_end_yield = (TextView) findViewById(R.id.tv_end_yield);
		tv_back_time = (TextView) findViewById(R.id.tv_back_time);
		tv_back_type = (TextView) findViewById(R.id.tv_back_type);
		
		tv_start_pay_day = (TextView) findViewById(R.id.tv_start_pay_day);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1 from the product page opened in initData closes this screen.
		// Other results leave it open.
		if(requestCode==1 && resultCode == 1){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
