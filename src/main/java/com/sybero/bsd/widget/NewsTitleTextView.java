/*
 * Text view for one news title tab, sized to take an equal share of a horizontal LinearLayout row,
 * with a state-dependent background and text color.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

/**
 * 创建新闻的标题textView
 */
public class NewsTitleTextView  extends TextView {
	private Context context;
	public NewsTitleTextView(Context context, String name) {
		super(context);
		this.context=context;
		init(name);
	}
	
	private void init(String name){
		setText(name);
		android.widget.LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,17 );
		// Width 0 plus weight 1 makes each title take an equal share of the row width; this weight
		// replaces the one passed to the constructor above.
		param.weight=1;
		setLayoutParams(param);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.view_page_btn_bg);
		// A color state list, so the text color follows the view's state as that list defines it.
		setTextColor(context.getResources().getColorStateList(R.color.new_text_color));
		setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)context.getResources().getDimensionPixelSize(R.dimen.filter_item_text_size));
	}
}
