/*
 * Holds one guarantor's id and display name, read-only from outside because only getters exist.
 */
package com.sybero.bsd.widget.model;

/**
 * One guarantor in the guarantor pick list: id and name.
 */
public class LoanOrderEnsurePersonListEntity {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
