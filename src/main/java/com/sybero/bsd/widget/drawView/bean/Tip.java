/*
 * Contract for an item whose integer id callers can read and replace.
 */
package com.sybero.bsd.widget.drawView.bean;

public interface Tip {
	int getId();

	void setId(int id);
}
