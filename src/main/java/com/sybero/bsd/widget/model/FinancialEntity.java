/*
 * Getters only; no code in this class sets category or percent.
 */
package com.sybero.bsd.widget.model;

/**
 * One bar of the wealth product statistics chart. percent is a fraction as text, e.g. "0.125".
 */
public class FinancialEntity {
	private String category;
	private String percent;

	public String getCategory() {
		return category;
	}

	public String getPercent() {
		return percent;
	}
}
