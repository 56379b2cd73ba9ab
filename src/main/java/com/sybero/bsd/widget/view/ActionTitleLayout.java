/*
 * Provides a title bar inflated from XML. Its back icon, back text and title text finish the
 * activity held in MainApplication.currActivity, and its user logo opens UserCenterActivity.
 * Visibility starts from the XML defaults. The public methods only switch single views on, change
 * text, or replace listeners, so callers combine them to choose an icon or text back button, a
 * title text or image, and an optional right-hand action.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.app.MainApplication;
import com.sybero.bsd.ui.activities.usercenter.UserCenterActivity;

public class ActionTitleLayout extends LinearLayout implements View.OnClickListener{
	private ImageView userLogo;
	private ImageView back;
	private TextView titleText;
	private TextView tv_word;

	private TextView tv_end;
	private ImageView titleImg;
	private View line;
	
	private Context mContext;

	/**
	 * The only constructor takes an AttributeSet, as layout inflation requires. Inflation must
	 * happen before initView because its findViewById calls search the children just added.
	 */
	public ActionTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.actiontool_titlebar, this);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		titleImg = (ImageView) findViewById(R.id.title_img);
		titleText = (TextView) findViewById(R.id.title_name);
		userLogo = (ImageView) findViewById(R.id.user_logo);
		tv_word = (TextView) findViewById(R.id.tv_word);
		tv_end = (TextView) findViewById(R.id.tv_end);
		line = findViewById(R.id.line);

		back.setOnClickListener(this);
		tv_word.setOnClickListener(this);
		userLogo.setOnClickListener(this);
		titleText.setOnClickListener(this);
	}

	/**
	 * 隐藏返回图标，改为显示返回文字
	 * @param word 返回文字
	 */
	public void showBack(String word){
    	// INVISIBLE rather than GONE keeps the icon's space in the layout.
    	back.setVisibility(View.INVISIBLE);
    	tv_word.setVisibility(View.VISIBLE);
		tv_word.setText(word);
    }
	/**
	 * 隐藏下划线
	 */
	public void setLineGone() {
		line.setVisibility(View.GONE);
	}
	/**
	 * 是否显示标题和标题图片
	 * @param tag true 显示图片，false显示标题
	 */
	public void showTitle(boolean tag){
    	// Only makes one view visible and never hides the other, so the state of the unused view
    	// comes from the layout.
    	if(tag){
    	    titleImg.setVisibility(View.VISIBLE);
    	}else{
    		titleText.setVisibility(View.VISIBLE);
    	}
    }
	/**
	 * 设置标题
	 * @param str
	 */
    public void setTitleText(String str){
    	titleText.setText(str);
    }
    /**
     * 隐藏右侧图片
     */
    public void setImgGone(){
    	userLogo.setVisibility(View.GONE);
    }

    public void setTitleImg(){
    	
    }
    /**
     * 设置返回按钮的点击事件
     */
	public void setIvBack(OnClickListener listener) {
		// Replaces the listener set in initView, so the back icon finishes the current activity
		// only if the new listener does.
		back.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
                MainApplication.currActivity.finish();
				break;
			case R.id.tv_word:
				MainApplication.currActivity.finish();
				break;
			case R.id.title_name:
				MainApplication.currActivity.finish();
				break;
			case R.id.user_logo:
				MainApplication.currActivity.startActivity(new Intent(MainApplication.currActivity, UserCenterActivity.class));
				break;
		}
	}

	public void setTvRight(String word, OnClickListener listener) {
		tv_end.setText(word);
		tv_end.setOnClickListener(listener);
		tv_end.setVisibility(View.VISIBLE);
	}
}
