/*
 * Single-method callback interface declaring clickIn, with no arguments and no result.
 */
package com.sybero.bsd.listeners;

public interface OnClickInterface {

	/**
	 * 进入选择页面
	 */
	public void clickIn();

}
