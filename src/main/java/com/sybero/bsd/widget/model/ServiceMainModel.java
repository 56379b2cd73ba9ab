/*
 * Holds a tab name and its items read-only; getOption returns null if no list was ever set.
 */
package com.sybero.bsd.widget.model;

import java.util.List;

/**
 * A customer service category (one tab) with its service items.
 */
public class ServiceMainModel {
	private String name;
	private List<ServiceOptionModel> option;

	public String getName() {
		return name;
	}

	public List<ServiceOptionModel> getOption() {
		return option;
	}
}
