/*
 * Shows one news category tab as a name with a divider line to its right. The tab turns the name
 * dark red when selected and dark grey when not. Passing isRight hides the divider, for example on
 * the last tab.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

public class NewsTextViewTitle extends LinearLayout {

	private TextView tvName;
	private ImageView rightLine;
	private Context context;

	public NewsTextViewTitle(Context context, String name,boolean isRight) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ll_news_title_tv_selector_r, this, true);
		this.context = context;
		tvName = (TextView) findViewById(R.id.tv_name);
		rightLine = (ImageView) findViewById(R.id.right_line);
		if(isRight){
			rightLine.setVisibility(GONE);
		}
		tvName.setText(name);
	}
	
    @Override
    public void setSelected(boolean selected) {
    	super.setSelected(selected);
    	if (selected) {
			// API 23 and above use the theme-aware getColor overload; older versions use the
			// single-argument form.
			if(Build.VERSION.SDK_INT>=23){
				tvName.setTextColor(context.getResources().getColor(R.color.color_7b0913, context.getTheme()));
			}else {
				tvName.setTextColor(context.getResources().getColor(R.color.color_7b0913));
			}
    	} else {
			if(Build.VERSION.SDK_INT>=23){
				tvName.setTextColor(context.getResources().getColor(R.color.color_373737, context.getTheme()));
			}else{
				tvName.setTextColor(context.getResources().getColor(R.color.color_373737));
			}
    	}
    }


}
