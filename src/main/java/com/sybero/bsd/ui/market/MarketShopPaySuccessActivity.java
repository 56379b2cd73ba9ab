/*
 * Confirms a completed payment. On creation it finishes the activity held in
 * MarketProductSellDetailActivity.mMarketProductDetailActivity, if one is set, then shows a titled
 * screen whose finish button closes it. MarketShopPayChooseActivity starts it for result, so
 * closing it also finishes that screen.
 */
package com.sybero.bsd.ui.market;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.BaseActivity;
import com.sybero.bsd.widget.view.ActionTitleLayout;

/**
 * @name 支付成功
 */
public class MarketShopPaySuccessActivity extends BaseActivity implements View.OnClickListener {

	// 完成
	private TextView shop_pay_over;

	private ActionTitleLayout actionTitleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_shop_pay_success);
		initDate();
		initView();
		setListener();
	}

	protected void initDate() {
		// The static reference may be unset, so it is checked before finishing.
		if (MarketProductSellDetailActivity.mMarketProductDetailActivity != null) {
			MarketProductSellDetailActivity.mMarketProductDetailActivity.finish();
		}
	}

	protected void initView() {
		actionTitleLayout = (ActionTitleLayout) findViewById(R.id.action_title_bar);
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setImgGone();
		actionTitleLayout.setTitleText("支付成功");
		shop_pay_over = (TextView) findViewById(R.id.shop_pay_over);
		shop_pay_over.setOnClickListener(this);
	}

	protected void setListener() {

	}

	@Override
	protected void onResume() {
		// Records this screen in the static current-activity field before the base onResume runs.
		MainApplication.currActivity = this;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 完成
		case R.id.shop_pay_over:
			// No result is set, but the chooser checks only the request code, so it closes as
			// well.
			finish();
			break;
		}
	}

}
