/*
 * Holds the product choice of a loan application as four text fields that are set one at a time.
 * The class has no getters, so these values only leave it as part of the whole object, for example
 * when it is serialized.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * The product part of a loan application (贷款订单): which product and product type is applied
 * for.
 */
public class LoanOrder implements Serializable {
	private String productId;
	private String productName;
	private String productTypeId;
	private String productTypeName;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}
}
