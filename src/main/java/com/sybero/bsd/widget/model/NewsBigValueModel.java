/*
 * Holds one top-level news category with its name, value, path and sub-categories.
 */
package com.sybero.bsd.widget.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A news category (top tab). A category without options is a plain news list at path; the
 * options are its sub-categories.
 */
public class NewsBigValueModel {
	private String name;
	private String value;
	private String path;
	private List<NewsSmallValueModel> option;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Never null: a category sent without options gets an empty list.
	 */
	public List<NewsSmallValueModel> getOption() {
		// A missing list is replaced by a new empty list stored in the field, so later calls
		// return that same list and anything added to it is kept.
		if (option == null) {
			option = new ArrayList<>();
		}
		return option;
	}
}
