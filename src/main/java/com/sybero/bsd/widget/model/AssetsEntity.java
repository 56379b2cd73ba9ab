/*
 * Serializable holder for one asset line of an order: order id, category, count, money and unit.
 * All five are strings stored and returned unchanged, so count and money are never parsed or
 * checked as numbers here. Any sum, such as count times money, must convert them first and handle
 * text that is not numeric.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

public class AssetsEntity implements Serializable {
	private String ordId;
	private String assetCategory;
	private String assetCount;
	private String assetMoney;
	private String unit;

	public String getOrdId() {
		return ordId;
	}

	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getAssetMoney() {
		return assetMoney;
	}

	public void setAssetMoney(String assetMoney) {
		this.assetMoney = assetMoney;
	}

	public String getAssetCount() {
		return assetCount;
	}

	public void setAssetCount(String assetCount) {
		this.assetCount = assetCount;
	}

	public String getAssetCategory() {
		return assetCategory;
	}

	public void setAssetCategory(String assetCategory) {
		this.assetCategory = assetCategory;
	}
}
