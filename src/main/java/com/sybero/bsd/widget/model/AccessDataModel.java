/*
 * Has getters only; value and desc stay null unless something outside this class sets them.
 */
package com.sybero.bsd.widget.model;

import java.io.Serializable;

/**
 * 存款方式 / 币种 选项: value is sent to the server, desc is shown. Serializable because the
 * currency list is passed on in an Intent extra.
 */
public class AccessDataModel implements Serializable {
	private String value;
	private String desc;

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
}
