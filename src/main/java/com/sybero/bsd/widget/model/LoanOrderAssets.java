/*
 * Carries one asset slot as eight text fields. assetName and assetUnit have getters but no
 * setters, so code outside the class can read them but cannot set them except through
 * deserialization or reflection.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * One asset slot of a loan application (资产信息). The credit form keeps a fixed list of slots
 * numbered by assetOrder; all values are text.
 */
public class LoanOrderAssets implements Serializable {
	/**
	 * The slot number is kept as text, so any comparison on it is textual unless it is parsed
	 * first; for example, "10" sorts before "2".
	 */
	private String assetOrder;
	private String assetName;
	private String assetNumber;
	private String assetUnit;
	private String assetPrice;
	private String assetDesc;
	private String deadline;
	private String bankDesc;

	public String getAssetOrder() {
		return assetOrder;
	}

	public void setAssetOrder(String assetOrder) {
		this.assetOrder = assetOrder;
	}

	/**
	 * This getter has no matching setter, so the value comes only from how the object was built or
	 * deserialized.
	 */
	public String getAssetName() {
		return assetName;
	}

	public String getAssetNumber() {
		return assetNumber;
	}

	public void setAssetNumber(String assetNumber) {
		this.assetNumber = assetNumber;
	}

	public String getAssetUnit() {
		return assetUnit;
	}

	public String getAssetPrice() {
		return assetPrice;
	}

	public void setAssetPrice(String assetPrice) {
		this.assetPrice = assetPrice;
	}

	public String getAssetDesc() {
		return assetDesc;
	}

	public void setAssetDesc(String assetDesc) {
		this.assetDesc = assetDesc;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getBankDesc() {
		return bankDesc;
	}

	public void setBankDesc(String bankDesc) {
		this.bankDesc = bankDesc;
	}
}
