/*
 * Holds one table row as four positional text columns with getters and setters. Nothing in the
 * class ties a column to a meaning, so every table's code must agree on which column holds what.
 */
package com.sybero.bsd.widget.model;

/**
 * One row of an asset or guarantor table of the loan form: four text columns whose meaning
 * depends on the table (e.g. land: name, number, price, deadline).
 */
public class ReturnLandBean {
	private String one;
	private String two;
	private String three;
	private String four;

	public String getOne() {
		return one;
	}

	public void setOne(String one) {
		this.one = one;
	}

	public String getTwo() {
		return two;
	}

	public void setTwo(String two) {
		this.two = two;
	}

	public String getThree() {
		return three;
	}

	public void setThree(String three) {
		this.three = three;
	}

	public String getFour() {
		return four;
	}

	public void setFour(String four) {
		this.four = four;
	}
}
