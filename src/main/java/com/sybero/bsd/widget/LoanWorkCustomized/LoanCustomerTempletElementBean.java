/*
 * Holds one group of a form template as read from a serialized form: a key, a name, show and
 * repeat flags kept as strings, its form items, and sub-groups of the same type. The getters turn
 * the strings into usable values, with defaults instead of errors, and create the lists on first
 * use so callers can walk the tree without null checks.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取模板类 第二层: one group of a form template. It holds its form items
 * (loanTempletInfoInstanceList) and may nest further groups (childrenGroupList). A repeatable
 * group stores its values as an array under key, at most repeatCount entries.
 */
public class LoanCustomerTempletElementBean implements Serializable {

	private String key;
	private String name;
	/** "0": starts collapsed while editing, see LoanCantacts.CAN_NOT_SHOW */
	private String isShow;
	/** "1": the group can be added several times, see LoanCantacts.MULT */
	private String isRepeat;
	private String repeatCount;
	private List<LoanCustomizedBean> loanTempletInfoInstanceList;
	private List<LoanCustomerTempletElementBean> childrenGroupList;

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getIsShow() {
		return isShow;
	}

	public boolean getIsRepeat() {
		// Comparing on the constant makes a missing isRepeat false.
		return LoanCantacts.MULT.equals(isRepeat);
	}

	/**
	 * A null or unparsable repeatCount gives 0.
	 */
	public int getRepeatCount() {
		int tmp = 0;
		try {
			// E.g. "3" gives 3, while " 3" with a space throws inside and gives 0.
			tmp = Integer.valueOf(repeatCount);
		} catch (Exception ignored) {
		}
		return tmp;
	}

	/**
	 * Never null: a group sent without items gets an empty list.
	 */
	public List<LoanCustomizedBean> getLoanTempletInfoInstanceList() {
		if (loanTempletInfoInstanceList == null) {
			// The new list is stored, so items a caller adds to it stay in the bean.
			loanTempletInfoInstanceList = new ArrayList<>();
		}
		return loanTempletInfoInstanceList;
	}

	/**
	 * Never null: a group sent without sub-groups gets an empty list.
	 */
	public List<LoanCustomerTempletElementBean> getChildrenGroupList() {
		if (childrenGroupList == null) {
			childrenGroupList = new ArrayList<>();
		}
		return childrenGroupList;
	}
}
