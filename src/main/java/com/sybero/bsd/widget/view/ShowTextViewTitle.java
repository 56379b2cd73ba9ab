/*
 * Inflates a single title line and sets its text to the given name.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

public class ShowTextViewTitle extends LinearLayout {

	private TextView tvTitle, tvContent;
	
	public ShowTextViewTitle(Context context,String name) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.textview_title, this, true);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(name);
	}

	
}
