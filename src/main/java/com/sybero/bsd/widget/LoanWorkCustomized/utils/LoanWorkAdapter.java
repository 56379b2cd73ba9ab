/*
 * Supplies spinner rows from a string array, optionally treating the last array entry as a hint
 * rather than a selectable row. getView inflates each row, tints it with the color passed to
 * setbgClor when that color is non-zero, and fills its text view with either text or, for the
 * final entry in hint mode, hint text.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;

public class LoanWorkAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mList;
	private boolean type; //是否需要要增加Hint功能
	/**
	 * Row background color; zero, the default until setbgClor is called, leaves the layout's own
	 * background untouched.
	 */
	private int color;

	public LoanWorkAdapter(Context mContext, String[] mList,boolean type) {
		this.mContext = mContext;
		this.mList = mList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// In hint mode the last entry is left out of the count: three entries give two rows, at
		// positions 0 and 1.
		return !type?mList.length:mList.length-1;
	}

	@Override
	public Object getItem(int i) {
		return mList[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		view = LayoutInflater.from(mContext).inflate(R.layout.loan_work_spinner_item_new, null);
		if (view != null) {
			if(CommonUtils.isNotBlank(""+color)) {
				if (color != 0) {
					LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bg_color);
					linearLayout.setBackgroundColor(color);
				}
			}
			// Applies only in hint mode at the last array index, which getCount leaves out; that
			// entry is set as hint text rather than as a value.
			if(type && i == mList.length - 1){
				((TextView) view.findViewById(R.id.simple_text)).setHint(mList[i]);
			}else {
				((TextView) view.findViewById(R.id.simple_text)).setText(mList[i]);
			}
		}
		return view;
	}

	public void setbgClor(int color) {
		this.color = color;
	}

}
