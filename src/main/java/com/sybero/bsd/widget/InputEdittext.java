/*
 * Numeric amount field that checks its own text after each edit. beforeTextChanged saves the
 * previous text so that an over-limit value can be restored. afterTextChanged clears a lone dot,
 * turns two-digit strings with a leading zero into "0", reverts values above the maximum, and cuts
 * the fractional part to the allowed length. Every rewrite removes the watcher around setText so
 * it does not run again on its own change, and most paths then notify the TextChangeListener.
 */
package com.sybero.bsd.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sybero.bsd.listeners.TextChangeListener;
import com.sybero.bsd.utils.CommonUtils;
import com.sybero.bsd.utils.ToastUtils;

public class InputEdittext extends EditText implements TextWatcher{
	private String oldValue;
	private double maxValue=1000000000;//默认最大值
	/**
	 * With 99 fractional digits allowed by default, typical input is never cut.
	 */
	private int decLen=99;//默认小数位
	private TextChangeListener textChangeListener;
	private boolean showTo = false;

	public InputEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	public InputEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(this);
	}

	public InputEdittext(Context context) {
		super(context);
		addTextChangedListener(this);
	}
	public boolean isShowTo() {
		return showTo;
	}
	public void setShowTo(boolean showTo) {
		this.showTo = showTo;
	}
	public void setMax(double maxValue){
		this.maxValue=maxValue;
	}
	public void setDecLen(int len){
		this.decLen=len;
	}

	public void setListener(TextChangeListener textChangeListener) {
		this.textChangeListener = textChangeListener;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
		oldValue=getText().toString();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Blank text returns here without notifying the listener.
		if(s == null || CommonUtils.isBlank(s.toString())){
			return;
		}

		if(".".equals(s.toString())){
			removeTextChangedListener(this);
			setText("");
			if (textChangeListener != null){
				textChangeListener.checkSubmitListener();
			}

			addTextChangedListener(this);
			return;
		}
		if(s.length()==0){
			if (textChangeListener != null){
				textChangeListener.checkSubmitListener();
			}
			return ;
		}
		// This literal is accepted as it stands and skips the numeric checks below.
		if("O/N".equals(s.toString())){
			return;
		}

		if("00".equals(s.toString()) || "01".equals(s.toString()) || "02".equals(s.toString()) || "03".equals(s.toString()) || "04".equals(s.toString())
				|| "05".equals(s.toString()) || "06".equals(s.toString()) || "07".equals(s.toString()) || "08".equals(s.toString())|| "09".equals(s.toString()) ){
			removeTextChangedListener(this);
			setText("0");
			setSelection(this.length());
			addTextChangedListener(this);
			if (textChangeListener != null){
				textChangeListener.checkSubmitListener();
			}
			return;
		}

		// A value above the maximum restores the text saved in beforeTextChanged; the toast shows
		// only when showTo is set.
		if(Double.parseDouble(s.toString())>maxValue){
			if (showTo){
				ToastUtils.showShortToast("金额不能大于报单金额" + maxValue);
			}
			removeTextChangedListener(this);
			setText(oldValue);
			setSelection(this.length());
			addTextChangedListener(this);
			return ;
		}
		String value=s.toString();
		String[] data=value.split("\\.");
		// Text without a fractional part, such as "12" or "12.", notifies the listener and
		// returns here.
		if(!value.contains(".")||data.length<2){
			if (textChangeListener != null){
				textChangeListener.checkSubmitListener();
			}
			return;
		}
		// With decLen 2, "3.14159" becomes "3.14" and the cursor moves to the end.
		if(data[1].length()>decLen){
			String b=data[1].substring(0, decLen);
			value=data[0]+"."+b;
			removeTextChangedListener(this);
			setText(value);
			setSelection(this.getText().length());
			if (textChangeListener != null){
				textChangeListener.checkSubmitListener();
			}
			addTextChangedListener(this);

		}

		if (textChangeListener != null){
			textChangeListener.checkSubmitListener();
		}


	}


	/**
	 * 表情过滤
	 */
	public static String filterEmoji(String source) {
		// Removes every UTF-16 surrogate code unit, which drops characters outside the Basic
		// Multilingual Plane such as most emoji; null or blank input is returned unchanged.
		if(CommonUtils.isNotBlank(source)){
			return source.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "");
		}else{
			return source;
		}
	}

}
