/*
 * Carries one dictionary entry as a name and value pair; it is Serializable, and its two fields
 * are read through the getters.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import java.io.Serializable;

/**
 * One entry of a form item's dictionary (typeDicValue): name is shown, value is stored.
 */
public class LoanCustomerTypeValueBean implements Serializable {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
