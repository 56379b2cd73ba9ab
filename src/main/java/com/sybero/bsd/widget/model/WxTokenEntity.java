/*
 * Holds the token and openid read-only; the getter name keeps the underscore of the field
 * access_token.
 */
package com.sybero.bsd.widget.model;

/**
 * The WeChat access token reply: access_token and openid, named as WeChat returns them.
 */
public class WxTokenEntity {
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
