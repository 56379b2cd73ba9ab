/*
 * Maps a field config's numeric type to the view that edits it. Type 1 gives a text view, 2 a
 * checkbox list, 3 and 8 to 10 a select, 4 a select with other, 5 a picture, 6 a date chooser and
 * 7 a checkbox list with other. Any other number falls back to the text view.
 */
package com.sybero.bsd.widget.LoanWorkCustomized.baseview;

import android.content.Context;

import com.sybero.bsd.widget.LoanWorkCustomized.LinearLayoutBase;
import com.sybero.bsd.widget.LoanWorkCustomized.LoanCustomizedBean;

public class BaseLayoutFactory {

	/**
	 * 创建baseLayout新增类型时在这里添加，请按顺序
	 */
	public LinearLayoutBase createLinearLayout(Context context, LoanCustomizedBean loanCustomizedBean){
		LinearLayoutBase layoutbase;
		// getType yields 0 for missing or non-numeric types, and 0 lands in the default branch.
		switch (loanCustomizedBean.getType()) {
			case 1:
				layoutbase = new LoanBaseTextViewView(context,loanCustomizedBean);
				break;
			case 2:
				layoutbase = new LoanBaseCheckBox(context,loanCustomizedBean);
				break;
			case 3:
				layoutbase = new LoanBaseSelect(context,loanCustomizedBean);
				break;
			case 4:
				layoutbase = new LoanBaseSelectOther(context,loanCustomizedBean);
				break;
			case 5:
				layoutbase = new LoanBasePic(context,loanCustomizedBean);
				break;
			case 6:
				layoutbase = new LoanBaseDataChoose(context,loanCustomizedBean);
				break;
			case 7:
				layoutbase = new LoanBaseCheckBoxOther(context,loanCustomizedBean);
				break;
			// Types 8, 9 and 10 reuse LoanBaseSelect, just like type 3.
			case 8:
				layoutbase = new LoanBaseSelect(context,loanCustomizedBean);
				break;
			case 9:
				layoutbase = new LoanBaseSelect(context,loanCustomizedBean);
				break;
			case 10:
				layoutbase = new LoanBaseSelect(context,loanCustomizedBean);
				break;
			default:
				layoutbase = new LoanBaseTextViewView(context,loanCustomizedBean);
				break;
		}
		return layoutbase;
	}

}
