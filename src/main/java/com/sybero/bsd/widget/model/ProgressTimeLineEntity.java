/*
 * Holds one read-only time line entry. Both values stay text, so the date keeps whatever format it
 * was received in.
 */
package com.sybero.bsd.widget.model;

/**
 * One entry of the loan progress time line: what was done and when.
 */
public class ProgressTimeLineEntity {
	private String dealInfo;
	private String dealDate;

	public String getDealInfo() {
		return dealInfo;
	}

	public String getDealDate() {
		return dealDate;
	}
}
