/*
 * Five string columns with getters and setters and no checks. A column is known only by its
 * position, e.g. getThree is the education column.
 */
package com.sybero.bsd.widget.model;

/**
 * One family member row of the loan form. The five columns are, in order: name, relation,
 * education, job, idNo.
 */
public class LoanFamilyBean {
	/**
	 * All five stay null until set.
	 */
	private String one;
	private String two;
	private String three;
	private String four;
	private String five;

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

	public String getFive() {
		return five;
	}

	public void setFive(String five) {
		this.five = five;
	}
}
