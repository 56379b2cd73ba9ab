/*
 * Getters only; every field, age included, is a String, so no number check happens here.
 */
package com.sybero.bsd.widget.model;

/**
 * 子女信息 row: name, sex, age and state as text.
 */
public class LoanChildEntity {
	private String name;
	private String sex;
	private String age;
	private String childState;

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getChildState() {
		return childState;
	}
}
