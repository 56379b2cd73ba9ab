/*
 * Holds one form field's configuration exactly as received, with every value stored as a string.
 * The numeric settings (length limits, decimal digits, field type and validation type) are parsed
 * each time they are read, so a bad value never throws; it falls back to a default instead.
 * typeDicValue carries the field's option list. BaseLayoutFactory chooses a view from getType, and
 * LoanBaseCheckBox reads the option list and the minimum length.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import java.io.Serializable;
import java.util.List;

public class LoanCustomizedBean implements Serializable{

	private String groupId;
	private String id;
	private String isSystem;
	private String key;
	private String maxLength;
	private String minLength;
	private String name;
	private String numberDecimal;
	private String numberLength;
	private String orderId;
	private String orderNum;
	private String systemColumn;
	private String templetId;
	private String type;
	private String typeDic;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(String isSystem) {
		this.isSystem = isSystem;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * A null or non-numeric string gives 150, because the parse exception is swallowed. An
	 * explicit 0 is also treated as unset, so "0" gives 150 and "80" gives 80.
	 */
	public int getMaxLength() {
		int tmp = 150;
		try {
			tmp = Integer.valueOf(maxLength);
			if(tmp == 0)
				tmp = 150;
		} catch (Exception ignored) {
		}
		return tmp;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * Falls back to 0 when the value is missing or unparseable. LoanBaseCheckBox treats any
	 * non-zero result as "a choice is required", so a bad value makes the field optional.
	 */
	public int getMinLength() {
		int tmp = 0;
		try {
			tmp = Integer.valueOf(minLength);
		} catch (Exception ignored) {
		}
		return tmp;
	}

	public void setMinLength(String minLength) {
		this.minLength = minLength;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumberDecimal() {
		int tmp = 0;
		try {
			tmp = Integer.valueOf(numberDecimal);
		} catch (Exception ignored) {
		}
		return tmp;
	}

	public void setNumberDecimal(String numberDecimal) {
		this.numberDecimal = numberDecimal;
	}

	/**
	 * Follows the same rule as getMaxLength but with 25 as the default: null, non-numeric input
	 * and "0" all give 25.
	 */
	public int getNumberLength() {
		int tmp = 25;
		try {
			tmp = Integer.valueOf(numberLength);
			if(tmp == 0)
				tmp = 25;
		} catch (Exception ignored) {
		}
		return tmp;
	}

	public void setNumberLength(String numberLength) {
		this.numberLength = numberLength;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getSystemColumn() {
		return systemColumn;
	}

	public void setSystemColumn(String systemColumn) {
		this.systemColumn = systemColumn;
	}

	public String getTempletId() {
		return templetId;
	}

	public void setTempletId(String templetId) {
		this.templetId = templetId;
	}

	/**
	 * Unparseable or missing input gives 0, which BaseLayoutFactory sends to its default text
	 * view.
	 */
	public int getType() {
		int tmp = 0;
		try {
			tmp = Integer.valueOf(type);
		} catch (Exception ignored) {
		}
		return tmp;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeDic() {
		return typeDic;
	}

	public void setTypeDic(String typeDic) {
		this.typeDic = typeDic;
	}

	public List<LoanCustomerTypeValueBean> getTypeDicValue() {
		return typeDicValue;
	}

	public void setTypeDicValue(List<LoanCustomerTypeValueBean> typeDicValue) {
		this.typeDicValue = typeDicValue;
	}

	/**
	 * Option entries for choice fields. LoanBaseCheckBox builds one checkbox from each entry's
	 * name and value.
	 */
	private List<LoanCustomerTypeValueBean> typeDicValue;
	private String validateType;

	/**
	 * Missing or non-numeric input gives 0.
	 */
	public int getValidateType() {
		int tmp = 0;
		try {
			tmp = Integer.valueOf(validateType);
		} catch (Exception ignored) {
		}
		return tmp;
	}

	public void setValidateType(String validateType) {
		this.validateType = validateType;
	}
}
