/*
 * Provides a five-icon bottom navigation bar that starts a different activity for each icon. It
 * launches from MainApplication.currActivity. XML attributes give it the index of the current tab
 * and an isMain flag. Tapping the current tab does nothing. The "showMy" extra is added for some
 * targets when isMain is true. The statistics tab requires a logged-in user and opens the login
 * screen otherwise.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.LoanActivity;
import com.sybero.bsd.ui.activities.MainMenuActivity;
import com.sybero.bsd.ui.activities.StatisticsActivity;
import com.sybero.bsd.ui.activities.accessmoney.AccessMoneyActivity;
import com.sybero.bsd.ui.activities.data.DataMainActivity;
import com.sybero.bsd.ui.activities.finance.FinanceActivity;
import com.sybero.bsd.ui.activities.news.NewsMainRActivity;
import com.sybero.bsd.ui.activities.pay.PayCaptureActivity;
import com.sybero.bsd.ui.activities.sanquan.SanQuanActivity;
import com.sybero.bsd.ui.activities.serve.CustomerServiceRActivity;
import com.sybero.bsd.ui.activities.tool.ToolMainActivity;
import com.sybero.bsd.ui.activities.twoinnovation.InnovationMainActivity;
import com.sybero.bsd.ui.activities.usercenter.LoginActivity;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;
import com.sybero.bsd.ui.market.MarketMainNewActivity;
import com.sybero.bsd.utils.ToastUtils;

public class NewStyleToolBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Index of this screen's tab (0 main, 1 tool, 2 pay, 3 count, 4 user); a tap on that tab is
	 * ignored.
	 */
	private int currentItem = 0;
	/**
	 * When true, the tool, count and user tabs add the extra "showMy" = "true" to their intents.
	 */
	private boolean isMain = false;
	private ImageView bottomMain,bottomTool,bottomPay,bottomCount,bottomUser;
	private View view;
	private Context context;

	/**
	 * Skips initData, so code-created bars keep currentItem 0 and isMain false and highlight no
	 * icon.
	 */
	public NewStyleToolBar(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.new_style_tool_bar, this, true);
		this.context = context;
		initView();
		initListern();
	}
	
	/**
	 * initData must run after initView because it marks the icons that initView looks up.
	 */
	public NewStyleToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.new_style_tool_bar, this, true);
		this.context = context;
		initView();
		initData(attrs);
		initListern();
	}

	private void initListern() {
		bottomMain.setOnClickListener(this);
		bottomTool.setOnClickListener(this);
		bottomPay.setOnClickListener(this);
		bottomCount.setOnClickListener(this);
		bottomUser.setOnClickListener(this);
	}

	private void initView() {
		bottomMain = (ImageView) view.findViewById(R.id.bottom_main);
		bottomTool = (ImageView) view.findViewById(R.id.bottom_tool);
		bottomPay = (ImageView) view.findViewById(R.id.bottom_pay);
		bottomCount = (ImageView) view.findViewById(R.id.bottom_count);
		bottomUser = (ImageView) view.findViewById(R.id.bottom_user);
	}

	@Override
	public void onClick(View v) {
		// Each branch starts the target from MainApplication.currActivity, so that field must hold
		// a live activity when a tab is tapped.
		switch (v.getId()) {
			case R.id.bottom_main:
				if (currentItem != 0) {
					// The main tab does not open a fixed screen. It opens the screen for
					// MainApplication.selectItem, so a value of 3 starts FinanceActivity.
					switch(MainApplication.selectItem) {
						case 0:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, MainMenuActivity.class));
							break;
						case 1:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, AccessMoneyActivity.class));
							break;
						case 2:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, LoanActivity.class));
							break;
						case 3:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, FinanceActivity.class));
							break;
						case 4:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, NewsMainRActivity.class));
							break;
						case 5:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, MarketMainNewActivity.class));
							break;
						case 6:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, CustomerServiceRActivity.class));
							break;
						case 7:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, SanQuanActivity.class));
							break;
						case 8:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, InnovationMainActivity.class));
							break;
						case 9:
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, DataMainActivity.class));
							break;
						default:
							// Values outside 0 to 9 fall back to the main menu, the same screen as
							// case 0.
							MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, MainMenuActivity.class));
							break;
					}
				}
				break;
			case R.id.bottom_tool:
				if (currentItem != 1) {
					Intent intent = new Intent(MainApplication.currActivity, ToolMainActivity.class);
					// Passes the calling activity's local class name so ToolMainActivity can tell
					// which screen opened it.
					intent.putExtra("className", MainApplication.currActivity.getLocalClassName());
					if(isMain){
						intent.putExtra("showMy", "true");
					}
					MainApplication.currActivity.startActivity(intent);
				}
				break;
			case R.id.bottom_pay:
				if (currentItem != 2) {
					MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, PayCaptureActivity.class));
				}
				break;
			case R.id.bottom_count:
				// Without a login, the statistics tab shows a toast and opens LoginActivity, even
				// when it is the current tab.
				if(MainApplication.isLogin()) {
					if (currentItem != 3) {
						Intent intent = new Intent(MainApplication.currActivity, StatisticsActivity.class);
						if(isMain){
							intent.putExtra("showMy", "true");
						}
						MainApplication.currActivity.startActivity(intent);
					}
				}else{
					ToastUtils.showShortToast("请先登录");
					MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, LoginActivity.class));
				}
				break;
			case R.id.bottom_user:
				if (currentItem != 4) {
					Intent intent = new Intent(MainApplication.currActivity, UserCenterActivity.class);
					if(isMain){
						intent.putExtra("showMy", "true");
					}
					MainApplication.currActivity.startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Reads attribute index 0 as the current tab (default 0) and index 1 as isMain (default
	 * false), then highlights the matching icon.
	 */
	private void initData(AttributeSet attrs) {
		TypedArray comStyleBase = context.obtainStyledAttributes(attrs, R.styleable.NewStyleToolBar);
		currentItem = comStyleBase.getInt(0, 0);
		isMain = comStyleBase.getBoolean(1, false);
		if(isMain){
			bottomUser.setImageResource(R.drawable.bottom_user2_select);
		}else{
			bottomUser.setImageResource(R.drawable.bottom_user2_select);
		}
		// Only values 0 to 4 select an icon; any other value leaves every icon unselected but
		// still suppresses no tab.
		switch(currentItem){
			case 0:
				bottomMain.setSelected(true);
				break;
			case 1:
				bottomTool.setSelected(true);
				break;
			case 2:
				bottomPay.setSelected(true);
				break;
			case 3:
				bottomCount.setSelected(true);
				break;
			case 4:
				bottomUser.setSelected(true);
				break;
			default:
				break;
		}
	}
}
