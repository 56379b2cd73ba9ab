/*
 * Shows one service tab title whose text colour follows the selected state. It uses one colour
 * resource when selected and another when not. The bottom line view is set to GONE in both states.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

public class ServerTextViewTitle extends LinearLayout {

	private TextView tvName;
	private ImageView bottomLine;
	private Context context;
	
	public ServerTextViewTitle(Context context,String name) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_server_title_text, this, true);
		this.context = context;
		tvName = (TextView) findViewById(R.id.tv_name);
		// Looked up once here so setSelected can change its visibility without searching the
		// layout again.
		bottomLine = (ImageView) findViewById(R.id.bottom_line);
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
    		bottomLine.setVisibility(View.GONE);
    	} else {
			if(Build.VERSION.SDK_INT>=23){
				tvName.setTextColor(context.getResources().getColor(R.color.color_373737, context.getTheme()));
			}else{
				tvName.setTextColor(context.getResources().getColor(R.color.color_373737));
			}
    		bottomLine.setVisibility(View.GONE);
    	}
    }
}
