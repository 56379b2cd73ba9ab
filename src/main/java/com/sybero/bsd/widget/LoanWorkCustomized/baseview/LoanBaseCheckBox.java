/*
 * A multi-select field that shows one CheckBoxByMySelf for each dictionary option, kept in a map
 * keyed by option value. setDataValue ticks the boxes named in a comma-separated value string.
 * getDataString rebuilds such a string from the ticked boxes, and getJSONKey supplies the key it
 * is stored under. A non-zero minimum length marks the field as required: it shows the tvIsNeed
 * marker and makes checkDataType demand at least one ticked box.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.bsd.R;
import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomerTypeValueBean;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoanBaseCheckBox extends LinearLayoutBase {

	private TextView tvName;
	private TextView tvIsNeed;
	private LoanCustomizedBean loanCustomizedBean;
	private LinearLayout llListCheckBox;
	/**
	 * This is a HashMap, so iterating it does not follow the display order of the options.
	 */
	private Map<String, CheckBoxByMySelf> checkBoxList;
	private Context context;

	public LoanBaseCheckBox(Context context,LoanCustomizedBean loanCustomizedBean) {
		super(context);
		this.loanCustomizedBean = loanCustomizedBean;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ll_loan_work_customized_choose, this);
		llListCheckBox = (LinearLayout) findViewById(R.id.ll_list_check_box);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvIsNeed = (TextView) findViewById(R.id.tv_is_need);
		init();
		initType();
	}

	private void init(){
		tvName.setText(loanCustomizedBean.getName()+":");
		checkBoxList = new HashMap<>();
		List<LoanCustomerTypeValueBean> list = loanCustomizedBean.getTypeDicValue();
		for(int i = 0;i<list.size();i++){
			CheckBoxByMySelf checkBoxByMySelf = new CheckBoxByMySelf(context);
			checkBoxByMySelf.init(list.get(i).getName(),list.get(i).getValue());
			// When two options share a value, the later box replaces the earlier one in the map.
			// Both still appear on screen, but the earlier box is no longer read or set.
			checkBoxList.put(list.get(i).getValue(),checkBoxByMySelf);
			llListCheckBox.addView(checkBoxByMySelf);
		}
	}

	private void initType(){
		if(loanCustomizedBean.getMinLength() == 0){
			// INVISIBLE hides the marker while still reserving its space in the layout.
			tvIsNeed.setVisibility(View.INVISIBLE);
		}else{
			tvIsNeed.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setDataValue(String dataValue) {
		// Splits on commas, so "a,c" ticks the boxes whose values are "a" and "c". Unknown values
		// are ignored, and boxes that are already ticked are never cleared.
		String[] data = dataValue.split ("[,]");
		for(int i = 0;i<data.length;i++){
			if(checkBoxList.get(data[i])!=null){
				checkBoxList.get(data[i]).setChecked(true);
			}
		}
	}

	@Override
	protected void canEdit(Boolean bean) {
		for (Map.Entry<String, CheckBoxByMySelf> entry : checkBoxList.entrySet()) {
			entry.getValue().setEnabled(bean);
		}
	}

	@Override
	protected String getJSONKey() {
		return loanCustomizedBean.getKey();
	}

	@Override
	protected String getDataString() {
		String data = "";
		// The output follows map iteration order, so ticking "a" and "c" can give "a,c" or "c,a".
		// With no box ticked, it gives "".
		for (Map.Entry<String, CheckBoxByMySelf> entry : checkBoxList.entrySet()) {
			if(entry.getValue().isChoosed()){
				if(data.length()==0){
					data = entry.getValue().getValue();
				}else{
					data = data+","+entry.getValue().getValue();
				}
			}
		}
		return data;
	}

	@Override
	protected String checkDataType() {
		// This uses the same minimum-length test as initType, so the marker and the validation
		// agree.
		if(loanCustomizedBean.getMinLength()!=0){
			boolean isNeedNull = true;
			for (Map.Entry<String, CheckBoxByMySelf> entry : checkBoxList.entrySet()) {
				if(entry.getValue().isChoosed()){
					isNeedNull = false;
					break;
				}
			}
			if(isNeedNull){
				// Returns the field name followed by a required-option message; a null return
				// means the field is valid.
				return loanCustomizedBean.getName()+"为必定选项";
			}
		}
		return null;
	}
}
