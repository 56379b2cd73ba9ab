/*
 * Supplies a CustomSpinner with a string list, used both as the dropdown rows and as the text the
 * spinner shows once a row is picked. Each of the three constructors sets the spinner up
 * differently. The two-argument form keeps the data as given and centres it. The three-argument
 * form adds an initial text, a hint and start alignment. The four-argument form puts a prompt row
 * in front of the data, and picking that row shows firstSelectionText instead.
 */
package com.sybero.bsd.widget.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.ui.activities.sanquan.CustomSpinner;

public class CustomSpinnerAdapter extends BaseAdapter implements CustomSpinner.SelectedTextAdapter {
	/**
	 * Backing rows. The four-argument constructor swaps this for a new array one element longer.
	 */
	private String[] mData;
	private final LayoutInflater inflater;
	private String initText;
	/**
	 * Only the four-argument constructor sets this. When it is non-empty, row 0 reports this text
	 * as the selection.
	 */
	private String firstSelectionText;
	private final Context mContext;

	public CustomSpinnerAdapter(CustomSpinner customSpinner,
			String[] data) {
		this.mContext = customSpinner.getContext();
		this.inflater = LayoutInflater.from(mContext);
		this.mData = data;

		customSpinner.setContentGravity(Gravity.CENTER);
	}

	public CustomSpinnerAdapter(CustomSpinner customSpinner,
			String[] data, String initText) {
		this.mContext = customSpinner.getContext();
		this.inflater = LayoutInflater.from(mContext);
		this.mData = data;
		this.initText = initText;

		customSpinner.setText(initText);
		customSpinner.setHint(R.string.sq_click_to_select);

		customSpinner.setContentGravity(Gravity.START
				| Gravity.CENTER_VERTICAL);
	}

	public CustomSpinnerAdapter(CustomSpinner customSpinner,
			String[] data, String firstSelectionText, String insertFirstItem) {
		this.mContext = customSpinner.getContext();
		this.inflater = LayoutInflater.from(mContext);
		this.mData = data;
		this.firstSelectionText = firstSelectionText;

		customSpinner.setText(firstSelectionText);
		// Runs after mData = data, so the prepended copy replaces the caller's array as the
		// backing data.
		insertItemToData(data, insertFirstItem);

		customSpinner.setContentGravity(Gravity.CENTER);
	}

	/**
	 * Builds an array one slot longer, with insertFirstItem at index 0 and the rest shifted up by
	 * one. For example, {"A","B"} plus "Pick" gives {"Pick","A","B"}. The array passed in is not
	 * modified.
	 */
	private void insertItemToData(String[] data, String insertFirstItem) {
		mData = new String[data.length + 1];

		for (int i = 0; i < mData.length; i++) {
			if (i == 0) {
				mData[i] = insertFirstItem;
			} else {
				mData[i] = data[i - 1];
			}
		}

	}

	@Override
	public int getCount() {
		// A null array is reported as an empty list.
		return mData == null ? 0 : mData.length;
	}

	@Override
	public String getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_sanquan_spinner_dropdown, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}

	@Override
	public String selectedText(int position) {
		return position == 0 && !TextUtils.isEmpty(firstSelectionText) ? firstSelectionText : getItem(position);
	}

	@Override
	public String initText() {
		return initText;
	}
}
