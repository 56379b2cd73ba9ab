/*
 * Holds one spinner choice; type has a getter but no setter.
 */
package com.sybero.bsd.widget.model;

/**
 * One choice of a customer detail spinner (品种 / 医院); type is the text shown.
 */
public class TermBean {
	private String type;

	public String getType() {
		return type;
	}
}
