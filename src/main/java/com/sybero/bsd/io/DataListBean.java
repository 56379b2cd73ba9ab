/*
 * A plain holder with getters and setters for a group name and its entry names; the array is
 * stored and returned as given, with no copy.
 */
package com.sybero.bsd.io;

/**
 * One group of the data menu: its name and the names of its entries.
 */
public class DataListBean {

	private String name;
	private String[] listname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getListname() {
		return listname;
	}

	public void setListname(String[] listname) {
		this.listname = listname;
	}
}
