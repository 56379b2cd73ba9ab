/*
 * Holds the WeChat user fields read-only.
 */
package com.sybero.bsd.widget.model;

/**
 * The WeChat user info reply: openid, nickname and sex (1 男, 2 女, 0 unknown).
 */
public class WxUserInfo {
	private String openid;
	private String nickname;
	/**
	 * An int, so a missing value reads as 0, which is the unknown code.
	 */
	private int sex;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}
}
