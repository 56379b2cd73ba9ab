/*
 * Inflates a two-line block with a title and content text, and hides the title when the given name
 * is empty.
 */
package com.sybero.bsd.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

public class ShowTextView extends LinearLayout {

	private TextView tvTitle, tvContent;

	public ShowTextView(Context context,String name,String data) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.textview_word, this, true);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		// Hides the title only for a zero-length name; its text is still set afterwards.
		if(name.length() == 0){
			tvTitle.setVisibility(View.GONE);
		}
		tvTitle.setText(name);
		tvContent.setText(data);
	}
}
