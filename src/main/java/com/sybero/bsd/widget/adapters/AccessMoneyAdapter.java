/*
 * Feeds a spinner from a string array, using the same hint mode in which the row count is one less
 * than the array and the last entry is shown as hint text. Each row inflates a layout with two
 * candidate text views. typeScale picks which one is made visible and filled, and a non-zero color
 * set through setbgClor tints the row background.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.utils.CommonUtils;

public class AccessMoneyAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mList;
	private boolean type;
	private int color;
	/**
	 * Makes getView use tv_data_two instead of tv_data; only the four-argument constructor can set
	 * it to true.
	 */
	private boolean typeScale = false;

	public AccessMoneyAdapter(Context mContext, String[] mList, boolean type) {
		this.mContext = mContext;
		this.mList = mList;
		this.type = type;
	}

	public AccessMoneyAdapter(Context mContext, String[] mList, boolean type, boolean requestTypeScale) {
		this.mContext = mContext;
		this.mList = mList;
		this.type = type;
		this.typeScale = requestTypeScale;
	}

	@Override
	public int getCount() {
		// Hint mode hides the last entry from the count: four entries give three rows.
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
		view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item_access, null);
		if(CommonUtils.isNotBlank(""+color)) {
			if (color != 0) {
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bg_color);
				linearLayout.setBackgroundColor(color);
			}
		}
		TextView tv_data;
		if (typeScale) {
			tv_data = (TextView) view.findViewById(R.id.tv_data_two);
		} else {
			tv_data = (TextView) view.findViewById(R.id.tv_data);
		}
		// Only the chosen view is made visible here; the other keeps whatever visibility the
		// layout gives it.
		tv_data.setVisibility(View.VISIBLE);
		if (view != null) {
			if (type && i == mList.length - 1) {
				tv_data.setHint(mList[i]);
			} else {
				tv_data.setText(mList[i]);
			}
		}
		return view;
	}

	public void setbgClor(int color) {
		this.color = color;
	}
}
