/*
 * Holds one filter choice. id and value can only be read, while name and desc also have setters,
 * so the text that is shown can be changed after parsing.
 */
package com.sybero.bsd.widget.model;

/**
 * One choice of a search filter. A choice is sent by value, else by id, else by name; desc or
 * name is shown.
 */
public class ValueDescBean {
	private String id;
	private String value;
	private String name;
	private String desc;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
