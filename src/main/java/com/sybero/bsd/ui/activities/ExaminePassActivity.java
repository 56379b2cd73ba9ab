/*
 * Shows the approval-passed screen, with a title bar and the message passed in the intent's
 * "message" extra, which onCreate reads before initView displays it.
 */
package com.sybero.bsd.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.widget.view.ActionTitleLayout;

/**
 * 审核通过
 *
 */
public class ExaminePassActivity extends BaseActivity {

	/** actionTitleLayout */
	private ActionTitleLayout actionTitleLayout;
	
	/**显示审核说明 */
	private TextView messageValue;
	
	/** 隐士的传递 */
	private Intent intent;
	
	/**
	 * onCreate overwrites this with the intent extra before initView runs, so the blank default
	 * never reaches the screen.
	 */
	private String value = " " ;
	
	protected void onResume() {
		MainApplication.currActivity = this;
		super.onResume();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examine_pass);
		
		intent = getIntent();
		
		value = intent.getStringExtra("message");
		
		initView();
	}
	
	/**
	 * 用于版头的
	 */
	private void initView() {
		actionTitleLayout = (ActionTitleLayout) this
				.findViewById(R.id.action_title_bar);
		actionTitleLayout.showTitle(false);
		actionTitleLayout.setImgGone();
		actionTitleLayout.setTitleText("审核通过");
		messageValue = (TextView)findViewById(R.id.message_value);
		// value must already be set by onCreate when this runs, which the call order there
		// ensures.
		messageValue.setText(value);
	}

}
