/*
 * Holds the two login values read-only; the getter name keeps the underscore of the field
 * access_token.
 */
package com.sybero.bsd.widget.model;

/**
 * The QQ login result: openid and access_token, named as the QQ SDK returns them.
 */
public class QQTokenEntity {
	private String openid;
	private String access_token;

	public String getOpenid() {
		return openid;
	}

	public String getAccess_token() {
		return access_token;
	}
}
