/*
 * Shows the confirmation-passed screen: onCreate reads the intent's "message" extra and initView
 * titles the bar and puts the message in message_value.
 */
package com.sybero.bsd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.widget.view.ActionTitleLayout;

/**
 * 查询审核 ：核认审核 的说明
 */
public class ExaminePassTwoActivity extends BaseActivity {

	/** actionTitleLayout */
	private ActionTitleLayout actionTitleLayout;

	/** 显示审核说明 */
	private TextView messageValue;

	/** 隐士的传递 */
	private Intent intent;

	/**
	 * onCreate replaces this with the intent extra before initView, so this blank default is never
	 * displayed.
	 */
	private String value = " ";

	protected void onResume() {
		// The current activity is assigned before super.onResume, so it is already set when the
		// base class resume logic runs.
		MainApplication.currActivity = this;
		super.onResume();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examine_pass_two);

		intent = getIntent();

		value = intent.getStringExtra("message");

		initView();
	}

	/**
	 * 用于初始头标题
	 */
	private void initView() {
		actionTitleLayout = (ActionTitleLayout) this
				.findViewById(R.id.action_title_bar);
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setImgGone();
		actionTitleLayout.setTitleText("核认通过");
		messageValue = (TextView) findViewById(R.id.message_value);
		messageValue.setText(value);
	}

}
