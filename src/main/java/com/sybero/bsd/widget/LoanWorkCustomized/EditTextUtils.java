/*
 * Static format checks that each return false for null and otherwise require the whole text to
 * match a fixed pattern.
 */
package com.sybero.bsd.widget.LoanWorkCustomized;

import java.util.regex.Pattern;

/**
 * Format checks for the text fields of the customized loan forms.
 */
public class EditTextUtils {

	/**
	 * Whole text only, because of the anchors.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 电话号码 without the area code, which has its own field */
	private static final Pattern PHONE = Pattern.compile("^\\d{7,8}$");
	/**
	 * Letters, digits, _ . + - before the @, then at least two dot-separated parts after it.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 11 digits starting with 13 to 19, e.g. "13812345678".
	 */
	public static boolean isMoblie(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/**
	 * 7 or 8 digits, e.g. "12345678".
	 */
	public static boolean isPhone(String text) {
		return text != null && PHONE.matcher(text).matches();
	}

	public static boolean isEmail(String text) {
		// No example given: a part after the @ must be letters, digits, _ or -.
		return text != null && EMAIL.matcher(text).matches();
	}
}
