/*
 * Holds the nickname and gender as read-only text; gender stays the raw string rather than being
 * turned into a code.
 */
package com.sybero.bsd.widget.model;

/**
 * QQ user info: nickname and gender ("男" / "女"), named as the QQ SDK returns them.
 */
public class QQUserInfo {
	private String nickname;
	private String gender;

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}
}
