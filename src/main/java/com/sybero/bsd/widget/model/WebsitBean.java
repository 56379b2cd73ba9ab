/*
 * Holds a branch's id and display name, both read-only from outside.
 */
package com.sybero.bsd.widget.model;

/**
 * A bank branch (网点) to pick for an application.
 */
public class WebsitBean {
	private String orgId;
	private String orgName;

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}
}
