/*
 * Holds one service item as read-only fields, plus a nested product and an optional list of child
 * items of the same type, which allows menus of any depth.
 */
package com.sybero.bsd.widget.model;

import java.util.List;

/**
 * One customer service item. It either has sub-items (option), links out (isOuterLink "true" and
 * product.jumpUrl), or opens the detail screen for its typeId.
 */
public class ServiceOptionModel {
	private String name;
	private String icon;
	private String typeId;
	/**
	 * Kept as text rather than a boolean, so any check must compare strings, for example
	 * "true".equals(getIsOuterLink()).
	 */
	private String isOuterLink;
	private ProductBean product;
	/**
	 * The children have the same type as the item itself, and a non-empty list makes this item a
	 * submenu.
	 */
	private List<ServiceOptionModel> option;

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getIsOuterLink() {
		return isOuterLink;
	}

	public ProductBean getProduct() {
		return product;
	}

	public List<ServiceOptionModel> getOption() {
		return option;
	}

	/**
	 * The product behind a service item.
	 */
	public static class ProductBean {
		private String productId;
		private String company;
		private String desc;
		private String jumpUrl;

		public String getProductId() {
			return productId;
		}

		public String getCompany() {
			return company;
		}

		public String getDesc() {
			return desc;
		}

		public String getJumpUrl() {
			return jumpUrl;
		}
	}
}
