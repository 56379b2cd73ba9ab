/*
 * Holds one pledged item's description, identifier, name, quantity, order, price and unit as
 * String fields with plain getters and setters. It is Serializable, and all fields start null.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

public class LoanOrderPawns implements Serializable{
    private String pawnDescribe;
    private String pawnId;
    private String pawnName;
    private String pawnNumber;
    /**
     * Order, number and price are text, so sorting by pawnOrder as strings puts "10" before "9"
     * unless the caller parses them.
     */
    private String pawnOrder;
    /**
     * The price is kept verbatim with no numeric conversion or currency applied.
     */
    private String pawnPrice;
    private String pawnUnit;

	public String getPawnDescribe() {
		return pawnDescribe;
	}

	public void setPawnDescribe(String pawnDescribe) {
		this.pawnDescribe = pawnDescribe;
	}

	public String getPawnUnit() {
		return pawnUnit;
	}

	public void setPawnUnit(String pawnUnit) {
		this.pawnUnit = pawnUnit;
	}

	public String getPawnPrice() {
		return pawnPrice;
	}

	public void setPawnPrice(String pawnPrice) {
		this.pawnPrice = pawnPrice;
	}

	public String getPawnOrder() {
		return pawnOrder;
	}

	public void setPawnOrder(String pawnOrder) {
		this.pawnOrder = pawnOrder;
	}

	public String getPawnNumber() {
		return pawnNumber;
	}

	public void setPawnNumber(String pawnNumber) {
		this.pawnNumber = pawnNumber;
	}

	public String getPawnName() {
		return pawnName;
	}

	public void setPawnName(String pawnName) {
		this.pawnName = pawnName;
	}

	public String getPawnId() {
		return pawnId;
	}

	public void setPawnId(String pawnId) {
		this.pawnId = pawnId;
	}
}
