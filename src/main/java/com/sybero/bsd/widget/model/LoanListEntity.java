/*
 * Mutable holder of a loan product's fields, all of them strings, including amounts, terms and
 * rate, so nothing here parses or range-checks them. loanId, loanWay and loanRate have setters but
 * no getters in this class.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * A loan product as shown on its detail screen, filled by hand from the product reply.
 * Serializable because it is handed on in a Bundle.
 */
public class LoanListEntity implements Serializable {
	/**
	 * No serialVersionUID is declared, so adding or removing fields changes the computed one, and
	 * copies serialized before the change no longer read back.
	 */
	private String loanId;
	private String loanTitle;
	/**
	 * The minimum and maximum amounts are separate strings; nothing here checks that the minimum
	 * does not exceed the maximum.
	 */
	private String loanMoneyMin;
	private String loanMoneyMax;
	/**
	 * The term bounds follow the same rule as the amount bounds.
	 */
	private String loanTermMin;
	private String loanTermMax;
	private String loanWay;
	private String loanRate;
	/**
	 * The four text fields from here on are stored and returned as given, with no trimming or null
	 * handling.
	 */
	private String businessDescribe;
	private String applyDescribe;
	private String materialRequest;
	private String rateDescribe;

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getLoanTitle() {
		return loanTitle;
	}

	public void setLoanTitle(String loanTitle) {
		this.loanTitle = loanTitle;
	}

	public String getLoanMoneyMin() {
		return loanMoneyMin;
	}

	public void setLoanMoneyMin(String loanMoneyMin) {
		this.loanMoneyMin = loanMoneyMin;
	}

	public String getLoanMoneyMax() {
		return loanMoneyMax;
	}

	public void setLoanMoneyMax(String loanMoneyMax) {
		this.loanMoneyMax = loanMoneyMax;
	}

	public String getLoanTermMin() {
		return loanTermMin;
	}

	public void setLoanTermMin(String loanTermMin) {
		this.loanTermMin = loanTermMin;
	}

	public String getLoanTermMax() {
		return loanTermMax;
	}

	public void setLoanTermMax(String loanTermMax) {
		this.loanTermMax = loanTermMax;
	}

	public void setLoanWay(String loanWay) {
		this.loanWay = loanWay;
	}

	public void setLoanRate(String loanRate) {
		this.loanRate = loanRate;
	}

	public String getBusinessDescribe() {
		return businessDescribe;
	}

	public void setBusinessDescribe(String businessDescribe) {
		this.businessDescribe = businessDescribe;
	}

	public String getApplyDescribe() {
		return applyDescribe;
	}

	public void setApplyDescribe(String applyDescribe) {
		this.applyDescribe = applyDescribe;
	}

	public String getMaterialRequest() {
		return materialRequest;
	}

	public void setMaterialRequest(String materialRequest) {
		this.materialRequest = materialRequest;
	}

	public String getRateDescribe() {
		return rateDescribe;
	}

	public void setRateDescribe(String rateDescribe) {
		this.rateDescribe = rateDescribe;
	}
}
