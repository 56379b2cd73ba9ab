/*
 * Holds one rate band read-only. The bounds and the rate are text, so a caller must parse them
 * (for example "12" and "36") before comparing a term against them.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * One rate band of a loan product: the rate for terms from minMonth to maxMonth months.
 * Serializable because the bands are passed on to the apply screen.
 */
public class RateDescEntity implements Serializable {
	private String minMonth;
	private String maxMonth;
	private String rate;

	public String getMinMonth() {
		return minMonth;
	}

	public String getMaxMonth() {
		return maxMonth;
	}

	public String getRate() {
		return rate;
	}
}
