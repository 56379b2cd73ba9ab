/*
 * Read-only form that shows guarantee details from a JSON object by ticking check boxes and
 * filling two description fields. Each of four groups of check box ids is matched against one JSON
 * string, and a box is ticked when its label text occurs anywhere in that string. A null object
 * leaves the view empty, with no layout inflated.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;

import org.json.JSONObject;

public class LLShowCheckBoxx extends LinearLayout {
	public LLShowCheckBoxx(Context context, JSONObject jsonObject) {
		super(context);
		if (null != jsonObject) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layoutInflater.inflate(R.layout.ll_loan_checkbox, this);
			// The id arrays below are field initializers, so they are already set when the
			// constructor body runs; optString gives "" for a missing key.
			showCheckBox(checkBox, jsonObject.optString("ensureFirstType"));
			showCheckBox(checkCreditBox, jsonObject.optString("ensureTypeD"));// 抵押
			showCheckBox(checkmMortgage, jsonObject.optString("ensureTypeZ"));
			showCheckBox(checkBoxGuarantee, jsonObject.optString("ensureTypeB"));// 担保
			((TextView) findViewById(R.id.edt_mortgage)).setText(jsonObject.optString("ensureTypeDescD"));// 抵押物描述
			((TextView) findViewById(R.id.edt_pledge)).setText(jsonObject.optString("ensureTypeDescZ"));// 质押物描述
		}
	}

	/**
	 * 担保信息选择
	 */
	int[] checkBox = new int[] { R.id.cb_credit, R.id.cb_mortgage, R.id.cb_pledge, R.id.cb_guarantee };
	/**
	 * 抵押物
	 */
	int[] checkCreditBox = new int[] { R.id.cb_mortgage_first, R.id.cb_mortgage_second, R.id.cb_mortgage_third, R.id.cb_mortgage_fourth, R.id.cb_mortgage_fifth, R.id.cb_mortgage_sixth };
	/**
	 * 质押物
	 */
	int[] checkmMortgage = new int[] { R.id.cb_pledge_first, R.id.cb_pledge_second };
	/**
	 * 担保
	 */
	int[] checkBoxGuarantee = new int[] { R.id.cb_guarantee_first, R.id.cb_guarantee_second, R.id.cb_guarantee_third, R.id.cb_guarantee_fourth };

	/**
	 * 显示checkbox
	 */
	private void showCheckBox(int[] checkBox, String ensureType) {
		for (int i = 0; i < checkBox.length; i++) {
			CheckBox cb = (CheckBox) findViewById(checkBox[i]);
			// Matching is by substring: a label "A" is ticked for "A,B", and a box with an empty
			// label is always ticked.
			if (ensureType.indexOf(cb.getText().toString()) >= 0) {
				cb.setChecked(true);
			}
		}
	}
}
