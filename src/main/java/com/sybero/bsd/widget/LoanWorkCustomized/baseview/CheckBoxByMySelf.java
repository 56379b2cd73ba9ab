/*
 * A CheckBox that carries a hidden value string next to its visible label. The constructor fixes
 * its width, minimum height, text size, colour and button drawable. init must be called afterwards
 * to give it a label and a value.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sybero.bsd.R;

@SuppressLint("AppCompatCustomView")
public class CheckBoxByMySelf extends CheckBox {

	private String value;

	@SuppressLint("ResourceAsColor")
	public CheckBoxByMySelf(Context context) {
		super(context);
		setMinHeight(getResources().getDimensionPixelOffset(R.dimen.bsd30));
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		setTextColor(getResources().getColorStateList(R.color.finance_word));
		setButtonDrawable(R.drawable.selector_checkbox_loan);
	}
	/**
	 * The name is what the user sees; the value is what getValue reports when the box is checked.
	 */
	public void init(String name,String value){
		this.value = value;
		this.setText(name);
	}
	/**
	 * Returns the checked state boxed as a Boolean.
	 */
	public Boolean isChoosed(){
		return this.isChecked();
	}

	public String getValue() {
		return value;
	}
}
